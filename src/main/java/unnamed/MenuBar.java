/*
 * Base for a bar of MemberInfo items whose layout is worked out only for alignment 16.
 * viewSizeChanged places expandable items from scrollX, so the group ends at the right edge, and
 * other items from x = 2; items with a null entryName take a quarter of the icon width as a gap.
 * draw paints the icons, using a different icon for the selected item, and lays the bar out the
 * first time it is drawn. mousePressed selects the item under the pointer and sets or clears its
 * flag 2, and mouseReleased inside the bar passes the selection to onItemSelected. setEnabled
 * shows or hides the bar, and presses in the first 100 ms after it opens are ignored.
 */
package unnamed;

public abstract class MenuBar implements InputHandler {
	private boolean visible;
	protected boolean enabled;

	private int barY;
	private int barHeight;

	private MemberInfo[] menuItems;
	private int alignment;
	protected int itemHeight;
	protected int contentWidth;
	protected int menuX;
	protected int menuWidth;
	private int selectedIndex;

	/**
	 * Time when the bar was last shown; 0 means presses need not wait.
	 */
	private long openedTime;
	private int iconWidth;
	private int scrollX;

	public MenuBar(MemberInfo[] items, int align) {
		this.alignment = align;
		this.setMenuItems(items);
	}

	protected void setMenuItems(MemberInfo[] items) {
		menuItems = items;

		// Clears flag 2 on every entry and skips null entries.
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] != null) {
				menuItems[i].removeFlag(2);
			}
		}

		if (menuItems != null && menuItems.length > 0) {
			// Bar height and icon width are taken from the icon of the first entry and apply to
			// all entries.
			barHeight = IconLoader.loadIconFallback(menuItems[0].entryName)
					.getHeight();
			iconWidth = IconLoader.loadIconFallback(menuItems[0].entryName)
					.getWidth();
		}

		itemHeight = barHeight;
	}

	public int getItemHeight() {
		return this.itemHeight;
	}

	public void drawBackground(CanvasPainter g) {
		if (this.visible) {
			int oldColor = g.getColor();
			CanvasEffects.paintOverlay(g, 0xc0e0e0e0);
			switch (this.alignment) {
			case 16:
				g.fillRoundRect(2, this.barY, this.menuX, this.itemHeight, 10,
						10);
				BitmapImage apeIcon = IconLoader.loadIconFallback("apemap.png");
				int apeWidth = this.itemHeight + apeIcon.getWidth();
				int anchorX = this.itemHeight / 2;
				int anchorY = this.barY + this.itemHeight / 2;
				// The icon is drawn only when the expandable group starts at least itemHeight plus
				// the icon width from the left edge, so it cannot overlap that group.
				if (this.scrollX >= apeWidth) {
					g.drawImageAnchored(apeIcon, anchorX, anchorY, 6);
				}
			}

			g.setColor(oldColor);
		}

	}

	public boolean hitTest(int mx, int my) {
		int slop = this.itemHeight / 3;
		// The slop is itemHeight / 3. Example: itemHeight 30 and barY 4 accept 0 <= x and -6 < y <
		// 44 when the bar is visible. When hidden, x must also exceed menuX - 30 - 10.
		return this.visible ? (mx >= 0 && this.barY - slop < my && my < this.barY
				+ this.itemHeight + slop)
				: (this.menuX - this.itemHeight - slop < mx
						&& this.barY - slop < my && my < this.barY
						+ this.itemHeight + slop);
	}

	@Override
	public boolean draw(CanvasPainter g) {
		// scrollX and barY are both 0 only before the first layout, so the bar lays itself out
		// from the screen size here.
		if (this.scrollX == 0 && this.barY == 0) {
			this.layoutAtCursor();
		}

		this.drawBackground(g);
		if (this.visible) {
			int numItems = this.menuItems.length;
			int curX = this.alignment == 16 ? this.scrollX : this.barY;
			int nextX = 2;
			Scroller scroller = g instanceof Scroller ? (Scroller) g : null;

			for (int i = 0; i < numItems; ++i) {
				boolean isSelected = i == this.selectedIndex;
				MemberInfo item = this.menuItems[i];
				if (item.active) {
					String icon;
					if (isSelected) {
						icon = item.getDataName();
					} else {
						icon = item.getAccessName();
					}

					BitmapImage sprite = icon != null ? IconLoader
							.loadIconFallback(icon) : null;
					if (scroller != null) {
						// The selected item is drawn with mode 255 and the others with 208; mode
						// 255 is set again after the loop.
						scroller.setMode(isSelected ? 255 : 208);
					}

					switch (this.alignment) {
					case 16:
						// The selected item is drawn 4 pixels higher, using getDataName() instead
						// of getAccessName().
						int markY = isSelected ? this.barY - 4 : this.barY;
						int lineY = this.iconWidth / 8;
						if (item.expandable) {
							if (sprite != null) {
								g.drawImageAnchored(sprite, curX, markY, 20);
								curX += this.iconWidth + 2;
							} else {
								// An item without an icon is drawn as a vertical line one eighth
								// of the icon width from the current x.
								int markX = curX + lineY;
								CanvasEffects.drawRect(g, markX, this.barY
										+ lineY, markX, this.barY
										+ this.barHeight - lineY, 3);
								curX = markX + lineY;
							}
						} else if (sprite != null) {
							g.drawImageAnchored(sprite, nextX, markY, 20);
							nextX += this.iconWidth + 2;
						} else {
							int markX = nextX + lineY;
							CanvasEffects.drawRect(g, markX, this.barY + lineY,
									markX, this.barY + this.barHeight - lineY, 3);
							nextX = markX + lineY;
						}
					}
				}
			}

			if (scroller != null) {
				scroller.setMode(255);
				scroller.clampScroll(1.0F);
			}
		}

		return this.visible;
	}

	@Override
	public boolean isEnabled() {
		return this.visible;
	}

	@Override
	public void setEnabled(boolean flag) {
		// openedTime is set only when a hidden bar is shown; every other call sets it to 0.
		// Selection is cleared each time.
		if (flag && this.visible != flag) {
			this.openedTime = System.currentTimeMillis();
		} else {
			this.openedTime = 0L;
		}

		this.visible = flag;
		this.enabled = false;
		this.selectedIndex = -1;
	}

	public void layoutAtCursor() {
		this.viewSizeChanged(GameMain.instance.getScreenWidth(),
				GameMain.instance.getScreenHeight());
	}

	@Override
	public void viewSizeChanged(int x, int y) {
		this.menuX = x - 4;
		this.menuWidth = GameMain.fontItalicSmall.getHeight();
		int iconFlags = 0;
		int iconFixed = 0;
		// This local counts items with a null entryName and hides the field holding the icon's
		// pixel width.
		int iconWidth = 0;
		int textFlags = 0;
		int textFixed = 0;
		int textWidth = 0;

		for (int i = 0; i < this.menuItems.length; ++i) {
			MemberInfo item = this.menuItems[i];
			if (item.active) {
				if (item.expandable) {
					if (item.entryName == null) {
						++iconFlags;
					} else {
						++textFlags;
					}
				} else if (item.entryName == null) {
					++iconFixed;
				} else {
					++textFixed;
				}

				if (item.entryName == null) {
					++iconWidth;
				} else {
					++textWidth;
				}
			}
		}

		switch (this.alignment) {
		case 16:
			this.itemHeight = this.barHeight;
			this.contentWidth = (this.iconWidth + 2) * textWidth + this.iconWidth
					/ 4 * iconWidth;
			this.barY = 4;
			// Example: x 240, icon width 32, three named expandable items and one unnamed: 240 -
			// (34*3 + 1*8) = 130, so the expandable group starts at 130.
			this.scrollX = x
					- ((this.iconWidth + 2) * textFlags + iconFlags
							* (this.iconWidth / 4));
			int startX = this.scrollX;
			int stepX = this.itemHeight / 3;
			int fixedX = 2;

			for (int i = 0; i < this.menuItems.length; ++i) {
				MemberInfo item = this.menuItems[i];
				if (item.active) {
					if (item.expandable) {
						// The first expandable item's bounds start half an item height to the left
						// of scrollX.
						int rectX = startX == this.scrollX ? startX
								- this.itemHeight / 2 : startX;
						if (item.entryName == null) {
							startX += this.iconWidth / 4;
						} else {
							item.setBounds(rectX, this.barY - stepX,
									this.iconWidth + startX + 4,
									this.iconWidth + stepX);
							startX += this.iconWidth + 2;
						}
					} else if (item.entryName == null) {
						fixedX += this.iconWidth / 4;
					} else {
						item.setBounds(fixedX, this.barY - stepX,
								this.iconWidth + fixedX + 4,
								this.iconWidth + stepX);
						fixedX += this.iconWidth + 2;
					}
				}
			}
		}

	}

	@Override
	public boolean mouseReleased(int x, int y) {
		boolean claimed = false;
		if (!this.hitTest(x, y)) {
			// A release outside the bar clears flag 2 on the selected item, if that item is
			// selectable.
			if (this.selectedIndex != -1
					&& this.menuItems[this.selectedIndex].selectable) {
				this.menuItems[this.selectedIndex].removeFlag(2);
			}
		} else if (this.selectedIndex != -1) {
			// The selection is not cleared here, and the value returned by onItemSelected is not
			// used.
			this.onItemSelected(this.menuItems[this.selectedIndex]);
			claimed = true;
		}

		return claimed;
	}

	public abstract int onItemSelected(MemberInfo item);

	public MemberInfo getSelectedItem() {
		return this.selectedIndex >= 0
				&& this.selectedIndex < this.menuItems.length ? this.menuItems[this.selectedIndex]
				: null;
	}

	@Override
	public boolean mousePressed(int x, int y) {
		boolean claimed = false;
		if (this.visible && this.hitTest(x, y)) {
			this.selectedIndex = -1;
			// Presses within 100 ms of opening are ignored, which keeps the tap that opened the
			// bar from also selecting an item.
			if (this.openedTime == 0L
					|| System.currentTimeMillis() - this.openedTime > 100L) {
				for (int i = 0; i < this.menuItems.length; ++i) {
					MemberInfo item = this.menuItems[i];
					if (item.active && item.bounds != null
							&& item.bounds.contains(x, y)) {
						this.selectedIndex = i;
						if (item.selectable) {
							// A selectable item has flag 2 removed when isPrivate() is true, and
							// added otherwise.
							if (item.isPrivate()) {
								item.removeFlag(2);
							} else {
								item.addFlag(2);
							}
						}

						CanvasEffects.hapticFeedback();
						return true;
					}
				}

				// A press on the bar that misses every item clears openedTime.
				this.openedTime = 0L;
			}
		}

		return claimed;
	}

	@Override
	public String toString() {
		return "Menu Bar";
	}
}
