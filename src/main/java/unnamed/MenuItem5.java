/*
 * A menu row that holds an icon, a label and attached data, and sizes and paints itself for a
 * WheelList parent. layout sets the row height, the text and icon offsets and the width, and cuts
 * the label down with an ellipsis when wrapping is forced. Painting goes through the renderer
 * field: draw works out the selection state, the ItemRenderer calls back into drawItem, and
 * drawItem paints the background, the icon and the text. A static minimum row height is read once
 * from the property store and cached until clearCache; it controls layout and whether icons are
 * offered. A static gradient, built by the first layout call, paints the unselected background of
 * every item.
 */
package unnamed;

public class MenuItem5 extends ListItem {

    /**
     * Built by the first layout call using that item's width and height, then reused by every item
     * for unselected backgrounds.
     */
    private static GradientRenderer sharedBackground;

    /**
     * Added to the centered icon x offset in drawItem; at zero the icon stays exactly centered in
     * its column.
     */
    private static final int iconMargin = 0;

    private static int textColor = GameMain.backgroundColor;

    // -100 means the setting has not been read yet
    private static int minItemHeight = -100;

    @Override
    public String toString() {
        return label;
    }

    /**
     * Writes only when the current data is an Object[]: the new value goes into slot 1 and the
     * array itself stays in place. Otherwise the call does nothing, and an array shorter than two
     * elements throws ArrayIndexOutOfBoundsException.
     */
    public void setData(Object data) {
        if (this.data != null && this.data instanceof Object[]) {
            ((Object[]) this.data)[1] = data;
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * The width is adjusted only when previousText is null or shorter than the new label. The old
     * textWidth is removed and the new one added, measured in the selected font plus 5 px.
     * Example: an old textWidth of 40 and a new label 60 px wide give a textWidth of 65, so the
     * width grows by 25. displayText is cleared even for a null label, so an earlier truncation is
     * dropped.
     */
    public void setLabel(String label) {
        if (label != null) {
            this.label = label;
            if (previousText == null || previousText.length() < label.length()) {
                this.width -= this.textWidth;
                this.textWidth = getTextStyle(true).stringWidth(this.label) + 5;
                this.width += this.textWidth;
                layoutIndex = -1;
            }
        }
        displayText = null;
    }

    /**
     * A null icon is replaced by the dot image, so icon is non-null after this call.
     */
    public void setIcon(BitmapImage icon) {
        this.icon = icon;
        if (this.icon == null) {
            this.icon = IconLoader.loadIcon("dot.png");
        }
    }

    public Object data;

    public BitmapImage icon;

    public String previousText;

    public String displayText;

    public String label;

    private int textWidth;

    /**
     * Vertical text position inside the row; stays -1 until layout runs.
     */
    private int textOffsetY = -1;

    private int iconOffsetY = 0;

    /**
     * Makes the next getMinItemHeight call define and read the property again.
     */
    public static void clearCache() {
        minItemHeight = -100;
    }

    /**
     * The constructor uses the same dot-image fallback as setIcon. The italic small font is
     * chosen, which getTextStyle maps to the large font when the row is selected.
     */
    public MenuItem5(BitmapImage icon, String label, Object data) {
        this.data = data;
        this.icon = icon;
        this.label = label;
        this.fontStyle = GameMain.fontItalicSmall;
        if (this.icon == null) {
            this.icon = IconLoader.loadIcon("dot.png");
        }
    }

    /**
     * Works lazily: the first call registers the property with a default taken from AppState, then
     * reads it as an int and caches it. Any exception during this leaves 0 cached, which turns
     * icons off through supportsIcons and loadIcon, and makes MenuList.setPage skip its work.
     */
    public static int getMinItemHeight() {
        if (minItemHeight == -100) {
            try {
                String defaultValue = AppState.getInstance().getProperty("MinItemHeight");
                String key = "min item height";

                PropertyManager.getInstance().defineProperty(key, defaultValue, new FormField(256, 3, 170, GermanUiStrings.MenuItemMinHeightLabel, GermanUiStrings.MenuItemMinHeightDescription));
                minItemHeight = PropertyManager.getInstance().getInt(key);
            } catch (Exception x) {

                minItemHeight = 0;

            }
        }
        return minItemHeight;
    }

    /**
     * Returns 1 only when the minimum height is 10 or more. The 0 cached after a failed read
     * yields 0.
     */
    public static int supportsIcons() {
        int result = getMinItemHeight() < 10 ? 0 : 1;
        return result;
    }

    /**
     * Uses the same threshold of 10 as supportsIcons: below it, no icon is loaded and null is
     * returned.
     */
    public static BitmapImage loadIcon(String path) {
        BitmapImage result = getMinItemHeight() < 10 ? null : IconLoader.loadIcon(path);
        return result;
    }

    /**
     * The height is the larger of itemHeight and the minimum height, raised again to textHeight
     * when the label is taller. Otherwise the text is centered. Example: itemHeight 20, minimum 30
     * and textHeight 14 give height 30 and textOffsetY 8. iconWidth serves as the text width
     * budget, measured in the selected (larger) font, so the text also fits when selected.
     */
    public void layout(int iconWidth, int textHeight, int screenWidth, int itemHeight, boolean forceWrapping) {
        int minItemHeight = getMinItemHeight();
        this.height = itemHeight;
        this.width = screenWidth + 2;
        if (this.height < minItemHeight) {
            this.height = minItemHeight;
        }
        if (this.label != null) {
            if (textHeight > height) {
                this.textOffsetY = 0;
                this.height = textHeight;
            } else {
                this.textOffsetY = (height - textHeight) / 2;
            }
            if (forceWrapping) {
                if (iconWidth < getTextStyle(true).stringWidth(this.label)) {
                    String ellipsis = "...";
                    String newLabel = "";
                    int dotWidth = getTextStyle(true).stringWidth(ellipsis);
                    // shorten the label until it fits together with the ellipsis
                    for (int i = this.label.length() - 3; i > 0; i--) {
                        String shorterLabel = this.label.substring(0, i);
                        if (getTextStyle(true).stringWidth(shorterLabel) + dotWidth <= iconWidth) {
                            newLabel = shorterLabel + ellipsis;
                            break;
                        }
                    }
                    // When no prefix fits, or the label has three or fewer characters, newLabel
                    // stays empty and the row shows no text.
                    this.displayText = newLabel;
                }
                this.textWidth = iconWidth;
            } else {
                this.textWidth = iconWidth;
            }
            // The width ends as screenWidth + 2 + iconWidth when there is a label, and stays at
            // screenWidth + 2 without one.
            this.width += this.textWidth;
        }
        // icon must be non-null here. Example: a row 30 high with a 16 px icon gives an offset of
        // 7; an icon taller than the row gives a negative offset.
        this.iconOffsetY = (this.height - icon.getHeight()) / 2;
        if (sharedBackground == null) {
            sharedBackground = new GradientRenderer(0, 0, width, height, true);
        }
    }
    CachedDrawable renderer = new ItemRenderer(this, true);
    /**
     * setLabel resets this to -1 whenever it changes the width.
     */
    int layoutIndex = -1;

    /**
     * A selected row gets a translucent rounded fill whose arc is height/10 + 7, so a 30 px row
     * uses 10, then a rectangular outline over it. An unselected row gets the shared gradient
     * stretched to this row's size.
     */
    protected void drawBackground(boolean selected, int x, int y, CanvasPainter canvasPainter) {
        if (selected) {
            int arcSize = height / 10;
            canvasPainter.setColor(0xE0BFD8FA);
            canvasPainter.fillRoundRect(x, y, width - 1, height - 1, arcSize + 7, arcSize + 7);
            canvasPainter.setColor(0xBED7F9);
            canvasPainter.strokeRect(x, y, width - 1, height - 1);
        } else {
            sharedBackground.draw(canvasPainter, x, y, width, height);
        }
    }

    /**
     * When selected, the three small fonts map to larger ones: plain to small, bold to medium,
     * italic to large. Any other font, or an unselected row, keeps fontStyle.
     */
    private Font getTextStyle(boolean selected) {
        if (selected) {
            if (fontStyle == GameMain.fontPlainSmall) {
                return GameMain.fontSmall;
            } else if (fontStyle == GameMain.fontBoldSmall) {
                return GameMain.fontMedium;
            } else if (fontStyle == GameMain.fontItalicSmall) {
                return GameMain.fontLarge;
            }
        }
        return fontStyle;
    }

    /**
     * Records the screen offsets, then takes the selection from the parent. A WheelList parent
     * with wrapEnabled forces the unselected look. The renderer then paints the cell, calling back
     * into drawItem.
     */
    @Override
    public void draw(int screenMarginX, int screenMarginY, CanvasPainter canvasPainter) {
        this.offsetX = screenMarginX;
        this.offsetY = screenMarginY;
        boolean selected = isParentSelected();
        if (this.parentView instanceof WheelList) {
            WheelList parent = (WheelList) this.parentView;
            if (parent.wrapEnabled) {
                selected = false;
            }
        }
        renderer.draw(label, selected, canvasPainter, originX + screenMarginX, originY + screenMarginY, width, height);

    }

    /**
     * The icon column width comes from the parent's itemThickness. When that is 0, the icon's own
     * width is used and the icon sits at the left edge; otherwise the icon is centered in the
     * column. Example: thickness 40 and a 16 px icon give iconOffsetX 12, and the text starts at
     * screenMarginX + 4 + 40 + 2. Exceptions are printed and not rethrown.
     */
    final void drawItem(boolean selected, int screenMarginX, int y, CanvasPainter canvasPainter) {
        try {
            int iconOffsetX = 0;
            canvasPainter.setFont(getTextStyle(selected));

            drawBackground(selected, screenMarginX, y, canvasPainter);

            canvasPainter.setColor(textColor);

            int x = screenMarginX + 4;
            int iconWidth = 0;
            if (this.parentView instanceof WheelList) {
                WheelList parent = (WheelList) this.parentView;
                iconWidth = parent.itemThickness;
            }
            if (icon != null) {

                if (iconWidth == 0) {
                    iconWidth = icon.getWidth();
                } else {
                    // center the icon within the fixed icon column
                    iconOffsetX = (iconWidth - icon.getWidth()) / 2 + iconMargin;
                }
                // anchor 20: top | left
                canvasPainter.drawImageAnchored(icon, iconOffsetX + x, iconOffsetY + y, 20);

            }

            // A truncated displayText, when set, is shown in place of the full label.
            canvasPainter.drawText(this.displayText != null ? this.displayText : label, iconWidth + x + 2, textOffsetY + y, 20);

        } catch (Exception x2) {
            x2.printStackTrace();
        }
    }

    /**
     * Returns 0 for every screen width; the real size comes from layout.
     */
    @Override
    public int measure(int screenWidth) {
        return 0;
    }

    /**
     * Two items are equal when their labels match, whatever their icon or data.
     */
    @Override
    public boolean equals(Object item) {
        MenuItem5 temp = (MenuItem5) item;
        return label.equals(temp.label);

    }
}
