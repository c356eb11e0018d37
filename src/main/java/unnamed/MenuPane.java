/*
 * Draws a horizontal row of icon items along the bottom edge and routes keys, taps and drags to
 * them. The Layer stored as the selected item's value opens as a popup above it. layoutItems
 * decides how many items fit (visibleCount) and the left inset. draw paints the row and records
 * each item's bounds, which the pointer handlers later hit-test. moveSelection and selectById keep
 * selectedIndex on an item with flag 3, while updateScrollBar shows the matching layer. When more
 * items exist than fit, the row works as two pages: reversed means the page from visibleCount on
 * is shown, and a MenuPaneScroller moves scrollOffset by one width to animate between them.
 */
package unnamed;

public abstract class MenuPane implements InputHandler, ViewHolderSource {
  /**
   * Returns true only for key codes -6 and -7. For these, handleKey just closes an open layer
   * instead of acting on the key.
   */
  public static boolean isSoftKey(int keyCode) {
    return keyCode == -6 || keyCode == -7;
  }

  /**
   * Page-turn item with id 1000000. selectNext and selectPrevious step over it, and tapping it in
   * mousePressed flips the page.
   */
  public MemberInfo nextButton = new MemberInfo(1000000, "next.png",
      GermanUiStrings.PositionLabel, 33, true);
  private MemberInfo[] items;
  private int contentX;
  private int contentY;
  /**
   * Layer last opened through updateScrollBar; it is closed and dropped when the menu is disabled
   * or the newly selected item has no layer.
   */
  private Layer activeScrollBar;
  protected int width;
  protected int height;
  /**
   * Index into items. Every method that reads items[selectedIndex] relies on it being in range;
   * reset, viewSizeChanged and removeItemFlags put it back to 0.
   */
  private int selectedIndex;
  /**
   * While true, draw leaves the selected item unhighlighted unless dragEnabled is set.
   * isScrollable also refuses to pass pointer events to the layer, except in single mode.
   */
  protected boolean dragging;
  /**
   * True when the second page, indices from visibleCount on, is the one shown at rest.
   */
  protected boolean reversed;
  protected boolean singleMode;
  protected boolean visible;
  /**
   * Horizontal shift in pixels added to each icon's x while drawing. MenuPaneScroller writes it
   * during page animations.
   */
  protected int scrollOffset;
  /**
   * Set on each press from hasItemsBeyond; only then can a sideways drag start page scrolling.
   */
  boolean dragEnabled;
  /**
   * x of the current press. It is reset to 0 on release and on enable changes, and pointerDragged
   * reads 0 as no press in progress.
   */
  int pointerX;
  /**
   * Number of items on the first page, as computed by layoutItems or set through setVisibleCount.
   */
  private int visibleCount;
  private Font theme = GameMain.fontItalicSmall;
  private int itemHeight;
  private int itemWidth;
  /**
   * Two rows of width translucent pixels that paintFrame draws when backlight is not supported.
   */
  private int[] gradientBuffer;
  /**
   * Left margin that centres the row when all items fit; 0 otherwise.
   */
  protected int leftInset;
  /**
   * Set by MenuPaneScroller while it drives frames. It suppresses frame painting, highlighting and
   * popups in draw.
   */
  public boolean animating;

  // lets MenuPaneScroller paint the private frame
  static void paintFrameOf(MenuPane menu, CanvasPainter graphics) {
    menu.paintFrame(graphics);
  }

  public MenuPane(MemberInfo[] items, int width, int height) {
    this.height = height;
    this.width = width;
    // setItems ends in draw(null) before gradientBuffer exists. This works because draw calls
    // paintFrame only with a non-null painter.
    setItems(items);

    gradientBuffer = new int[this.width * 2];
    for (int i = 0; i < gradientBuffer.length; i++) {
      gradientBuffer[i] = 0xC0E0E0E0;
    }
  }

  private void updateLayout() {
    // A draw with no painter paints nothing; it only recomputes contentX, contentY, item bounds
    // and popup sizes.
    draw(null);
  }

  public int getTitleHeight() {
    int result = 0;

    // Height of the first item's icon plus 3. It is 0 with no items or when that icon cannot be
    // loaded.
    if (items != null && items.length > 0) {
      BitmapImage item = IconLoader.loadIconFallback(items[0].getEntryName());
      if (item != null) {
        result = item.getHeight() + 3;
      }
    }
    return result;
  }

  public int getContentHeight() {
    return height - getTitleHeight();
  }

  public void setSingleMode(boolean enabled) {
    if (enabled) {
      reversed = false;
      selectedIndex = 0;
      scrollOffset = 0;
      // Entering single mode jumps to the first item on the first page; draw and handleKey then
      // treat only item 0.
      moveSelection(0);
    }
    this.singleMode = enabled;
  }

  public void reset() {
    this.reversed = false;
    this.selectedIndex = 0;
    this.scrollOffset = 0;
    moveSelection(0);
  }

  @Override
  public void setView(Font theme) {
    this.theme = theme;
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        Layer layer = (Layer) items[i].getValue();
        // Only layers that report a font style are re-laid out for the new font.
        if (layer != null && layer.hasFontStyle()) {
          layer.relayout();
        }
      }
    }
  }

  @Override
  public Font getView() {
    return theme;
  }

  public boolean isScrollable() {
    Layer layer = (Layer) items[selectedIndex].value;
    // Pointer events go to the layer only when it exists and its item has flag 4 or 8. A page drag
    // blocks this except in single mode.
    return (!dragging || singleMode)
        && layer != null
        && (items[selectedIndex].hasFlag(4) || items[selectedIndex]
            .hasFlag(8));
  }

  public MemberInfo findItemById(int type) {
    for (int i = 0; i < items.length; i++) {
      if (items[i].type == type) {
        return (items[i]);
      }
    }
    return (null);
  }

  protected boolean canFitItems(int count) {
    BitmapImage icon = IconLoader.loadIconFallback(nextButton.getEntryName());
    int iconHeight = icon.getHeight();
    // Uses the icon height as the slot size plus a 2 px gap: width 176 with 24 px icons gives 176
    // / 26 = 6 slots.
    int fitCount = width / (iconHeight + 2);

    return fitCount >= count;
  }

  protected void setItems(MemberInfo[] items) {
      if (items == null) {
        // A null array still resets leftInset and visibleCount and leaves items null, so no layout
        // pass runs.
        layoutItems(items, 0);
      } else {
        layoutItems(items, items.length);
      }
  }

  protected void layoutItems(MemberInfo[] items, int count) {
    leftInset = 0;
    visibleCount = 0;

    if (items != null && items.length > 0) {
      itemHeight = IconLoader.loadIconFallback(items[0].entryName).getHeight();
      itemWidth = IconLoader.loadIconFallback(items[0].entryName).getWidth();
      // The first item's icon sets the slot size for the whole row: its width plus a 2 px gap.
      visibleCount = width / (itemWidth + 2);

      // The row counts as one page only when the slots cover count and backlight is supported;
      // otherwise it is split into pages.
      boolean hasFinalItem = (visibleCount >= count
          && GameMain.backLightSupported ? 1 : 0) != 0;

      if (hasFinalItem) {
        // Centres the row: width 240, 24 px icons and count 7 give 240 - 168 - 14 = 58, so
        // leftInset is 29.
        int usedWidth = itemWidth * count;
        int extraWidth = width - usedWidth;
        int total = extraWidth - 2 * count;
        int separators = total / 2;
        leftInset = separators;

        // All items, including any beyond count, are then treated as visible on the first page.
        visibleCount = items.length;
      } else {
        int iconWidth = itemWidth;
        int nextWidth = 2;
        int printableArea = visibleCount * (iconWidth + nextWidth);
        // Reserves two thirds of an icon beyond the full slots. With width 240 and 24 px icons, 9
        // slots take 234, plus 16 is 250 > 236, so visibleCount drops to 8.
        int expectedOffset = iconWidth / 3 * 2;
        int totalArea = printableArea + expectedOffset;
        int margin = width - 4;
        if (totalArea > margin) {
          visibleCount--;
        }
      }

      // Back-links and value reassignment happen only when a different array is installed, so
      // re-laying out the same row after a resize skips them.
      if (this.items != items) {
        for (int i = 0; i < items.length; i++) {
          items[i].context = this;
          if (items[i].value != null) {
            items[i].setValue(items[i].value);
          }
        }
      }
    }

    this.items = items;
    if (this.items != null) {
      updateLayout();
    }
  }

  public void setVisibleCount(int count) {
    if (count > 0) {
      visibleCount = count;
    }
  }

  public void setItemBounds(MemberInfo item, int left, int top, int right,
      int bottom) {
    // A new Rect2 is created only when an edge changed, so unchanged items keep the same bounds
    // object across repaints.
    if (item.bounds == null || item.bounds.left != left
        || item.bounds.top != top || item.bounds.right != right
        || item.bounds.bottom != bottom) {
      item.bounds = new Rect2(left, top, right, bottom);
    }
  }

  private void paintFrame(CanvasPainter graphics) {
    int radius = 10;

    // The bar's top is one item height above the bottom edge, and its outline lines are drawn 3 px
    // above that.
    contentY = height - itemHeight;
    contentX = leftInset;

    int left = contentX;
    int totalWidth = width - 2 * left;

    if (GameMain.backLightSupported) {
      CanvasEffects.paintOverlay(graphics, 0xC0E0E0E0);
      // When every item fits, a rounded bar is drawn and the method returns before the straight
      // lines below. The radius is width / 50 but never below 10, so width 640 gives 12.
      if (visibleCount >= items.length) {
        int scaledRadius = width / 50;
        if (scaledRadius >= 10) {
          radius = scaledRadius;
        }

        graphics.fillRoundRect(contentX, contentY - 3, totalWidth,
            itemHeight, radius, radius);

        graphics.setColor(0xE0E0E0);

        int inset = radius / 2;
        graphics.drawLine(inset + left, contentY - 3,
            left + totalWidth - inset, contentY - 3);
        graphics.drawLine(inset + left, contentY + itemHeight - 3,
            left + totalWidth - inset, contentY + itemHeight - 3);

        return;
      }

      graphics.fillRect(contentX, contentY - 3, totalWidth, itemHeight);
    } else {
      // The buffer is rebuilt when width has changed since it was filled. Each drawRgb call paints
      // a 2 px strip with stride width, stepping down the bar height.
      if (gradientBuffer.length != width * 2) {
        gradientBuffer = new int[width * 2];
        for (int i = 0; i < gradientBuffer.length; i++) {
          gradientBuffer[i] = 0xC0E0E0E0;
        }
      }

      for (int i = 0; i < itemHeight; i += 2) {
        graphics.drawRgb(gradientBuffer, 0, width, contentX + 3, contentY + i
            - 2, width - 6, 2, true);
      }

    }

    graphics.setColor(0xE0E0E0);
    graphics.drawLine(contentX, contentY - 3, contentX + totalWidth, contentY
        - 3);
    graphics.drawLine(contentX, contentY + itemHeight - 3, contentX
        + totalWidth, contentY + itemHeight - 3);
  }

  @Override
  public boolean draw(CanvasPainter graphics) {
    contentY = height - itemHeight;
    contentX = leftInset;

    int currentX = contentX;
    int limit = width - leftInset;

    // The frame is skipped while animating because MenuPaneScroller paints it itself.
    if (!animating && graphics != null) {
      paintFrame(graphics);
    }

    int count = items.length;

    if (singleMode) {
      // In single mode only item 0 is processed, and selection is forced onto it.
      selectedIndex = 0;
      count = 1;
    }

    for (int i = 0; i < count; i++) {
      MemberInfo item = items[i];

      // Items without flag 3 lose their bounds, so taps can no longer hit them.
      if (item.hasFlag(3) != true) {
        item.bounds = null;
        continue;
      }

      boolean selected = false;

      // Highlighting is suppressed during a page drag unless drag scrolling is enabled.
      if (i == selectedIndex && (dragEnabled || !dragging)) {
        selected = true;
      }

      // where the attached layer of the selected item opens
      int popupX;
      int popupBottom;

      // Synchronized items are right-aligned. limit starts at width - leftInset and shrinks by
      // each icon width plus 1, so these items stack leftwards from the right edge.
      if (item.isSynchronized()) {
        BitmapImage icon = null;
        if (item.isFinal()) {
          // Final items switch between the entry and data icon names depending on selection.
          String iconName = selected ? item.getEntryName() : item
              .getDataName();

          icon = IconLoader.loadIconFallback(iconName);
          if (graphics != null) {
            graphics.drawImageAnchored(icon, limit - 4,
                selected ? height - 6 : height - 2, 40);
          }

          setItemBounds(item, limit - 3 - icon.getWidth(), height - 6
              - icon.getHeight(), limit, height);
        } else {
          icon = IconLoader.loadIconFallback(item.getEntryName());
          if (animating)
            selected = false;
          else {
            setItemBounds(item, limit - 10 - icon.getWidth(), height - 6
                - icon.getHeight(), limit, height);
          }

          if (reversed) {
            if (graphics != null) {
              graphics.drawImageRegion(icon, 0, 0, icon.getWidth(),
                  icon.getHeight(), 3, limit - 4, selected ? height - 6
                      : height - 2, 40);
            }
          } else if (graphics != null) {
            graphics.drawImageAnchored(icon, limit - 4,
                selected ? height - 6 : height - 2, 40);
          }
        }
        itemWidth = icon.getWidth();

        popupX = limit - 3;
        popupBottom = height - 3 - icon.getHeight();
        limit -= (itemWidth + 1);
      } else {
        BitmapImage icon = IconLoader.loadIconFallback(item
            .getEntryName());

        // The second page starts again at leftInset, because it is drawn shifted by one width.
        if (i == visibleCount) {
          currentX = leftInset;
        }

        // While animating, both pages are painted. Not reversed, page two sits one width left of
        // page one; reversed, page one sits one width right of page two. Moving scrollOffset
        // therefore slides one page out as the other slides in.
        if (animating) {
          if (i < visibleCount) {
            if (reversed) {
              if (graphics != null) {
                graphics.drawImageAnchored(icon, currentX + 3
                    + scrollOffset + width, height - 2, 36);
              }
            } else {
              if (graphics != null) {
                graphics.drawImageAnchored(icon, currentX + 3
                    + scrollOffset, height - 2, 36);
              }
            }
          } else if (reversed) {
            if (graphics != null) {
              graphics.drawImageAnchored(icon, currentX + 3
                  + scrollOffset, height - 2, 36);
            }
          } else {
            if (graphics != null) {
              graphics.drawImageAnchored(icon, currentX + 3
                  + scrollOffset - width, height - 2, 36);
            }
          }
        } else if (reversed) {
          // At rest and reversed, only page two is drawn, and it sits at rest when scrollOffset
          // equals width. Its bounds ignore scrollOffset.
          if (i >= visibleCount) {
            if (graphics != null) {
              ImageBuffer.drawImageCached(graphics, icon,
                  currentX + 3 + scrollOffset - width,
                  selected ? height - 6 : height - 2, 36, selected);
            }

            setItemBounds(item, currentX + 3, height - 6 - icon.getHeight(),
                currentX + 3 + icon.getWidth(), height);
          }
        } else if (i < visibleCount) {
          if (graphics != null) {
            ImageBuffer.drawImageCached(graphics, icon, currentX + 3
                + scrollOffset, selected ? height - 6 : height - 2, 36,
                selected);
          }

          setItemBounds(item, currentX + 3, height - 6 - icon.getHeight(),
              currentX + 3 + icon.getWidth(), height);
        }
        itemWidth = icon.getWidth();

        popupX = currentX + 3;
        popupBottom = height - 3 - itemWidth;
        // minIndex and maxIndex hold the icon's x and width. updateScrollBar later passes them to
        // Layer.onShow as the horizontal span.
        item.minIndex = popupX;
        item.maxIndex = itemWidth;
        currentX = currentX + itemWidth + 1;
      }

      // Only the selected item, and only outside animation, gets its popup sized and drawn.
      if (!selected || animating) {
        continue;
      }

      Layer layer = (Layer) items[i].value;

      if (layer == null) {
        continue;
      }

      // A layer whose item has neither flag 4 nor flag 8 is closed.
      if (!items[i].hasFlag(4) && !items[i].hasFlag(8)) {
        layer.onHide();
        continue;
      }

      int margin;
      // The margin is one fiftieth of the larger screen side, for example 6 for 320 x 240.
      if (width > height) {
        margin = width / 50;
      } else {
        margin = height / 50;
      }

      // A popup that would overflow the right edge is right-aligned with its icon, or moved to 0
      // if it is wider than that. Width 240, popupX 200, icon 24 and layer 100 give 224 - 100 =
      // 124.
      if (width < layer.getWidth() + popupX) {
        if (itemWidth + popupX >= layer.getWidth()) {
          popupX = popupX + itemWidth - layer.getWidth();
        } else {
          popupX = 0;
        }
      }

      popupX = popupX < margin ? margin : popupX;

      layer.setItemSize(margin);
      // The layer may use seven eighths of the space above its icon and is placed one margin above
      // it.
      layer.setExplicitHeight(popupBottom - popupBottom / 8);
      int popupY = popupBottom - layer.getHeight() - margin;

      item.minIndex = popupX;
      item.maxIndex = itemWidth;
      if (graphics != null) {
        layer.draw(popupX, popupY, graphics);
      }

    }

    return true;
  }

  @Override
  public boolean isEnabled() {
    return visible;
  }

  @Override
  public void setEnabled(boolean visible) {
    if (!visible) {
      if (activeScrollBar != null) {
        activeScrollBar.onHide();
        activeScrollBar = null;
      }
    } else {
      updateScrollBar();
    }

    this.pointerX = 0;
    // dragging becomes true only on a hidden-to-visible change, and applyVisibility leaves it set
    // in that case.
    if (!this.visible && visible) {
      dragging = true;
    } else {
      dragging = false;
    }

    applyVisibility(visible);
  }

  protected void applyVisibility(boolean visible) {
    // Clears dragging except when going from hidden to visible. Hiding also closes every item's
    // layer.
    if (this.visible || !visible) {
      dragging = false;
    }
    this.visible = visible;
    if (!visible) {
      for (int i = 0; i < items.length; i++) {
        MemberInfo item = items[i];

        Layer layer = (Layer) items[i].value;
        if (layer != null) {
          layer.onHide();
        }
      }
    }
  }

  public int selectPrevious() {
    moveSelection(-1);

    // The page-turn button is skipped by stepping once more; moveSelection handles wraparound at
    // both ends.
    if (nextButton == items[selectedIndex]) {
      moveSelection(-1);
    }

    return items[selectedIndex].type;
  }

  public int selectNext() {
    moveSelection(1);
    if (nextButton == items[selectedIndex]) {
      moveSelection(1);
    }

    return items[selectedIndex].type;
  }

  public int getSelectedId() {
    return items[selectedIndex].type;
  }

  public int handleKey(int keyCode, int rawKeyCode) {
    int result = 1;

    if (singleMode) {
      selectedIndex = 0;
    }

    Layer layer = (Layer) items[selectedIndex].value;
    boolean expanded = items[selectedIndex].hasFlag(4)
        || items[selectedIndex].hasFlag(8);

    // Soft keys only close an open layer and then return 1.
    if (isSoftKey(rawKeyCode)) {
      if (expanded) {
        items[selectedIndex].removeFlag(4);
      }
    } else {
      // An open layer sees the key first, and any result other than -1 is returned unchanged.
      if (layer != null && expanded) {
        result = layer.measure(keyCode);
        if (-1 != result) {
          return result;
        }
      }
      dragging = false;
      switch (keyCode) {
      // Key 1 opens the selected item's layer by setting flag 4.
      case 1:
        if (layer != null) {
          items[selectedIndex].addFlag(4);
        }
        break;
      case 2:
        if (expanded) {
          items[selectedIndex].removeFlag(4);
        }

        // Moving back on page two scrolls page one in once selection falls below visibleCount.
        if (reversed) {
          selectPrevious();
          if (selectedIndex < visibleCount) {
            showPreviousPage();
          }

          return -1;
        }

        // Moving back from the first item jumps to the second page when one exists.
        if (hasItemsBeyond() && selectedIndex == 0) {
          showNextPage();
          selectPrevious();

          return -1;
        }

        // Finds the last item with flag 3 on page one; if selection lies past it, selection is
        // pulled back onto it.
        for (int index = visibleCount - 1; index > 0 && index < items.length; index--) {
          if (items[index].hasFlag(3)) {
            if (selectedIndex > index) {
              selectedIndex = index;
              moveSelection(0);

              return -1;
            }

            break;
          }
        }

        selectPrevious();
        return -1;
      case 5:
        if (expanded) {
          items[selectedIndex].removeFlag(4);
        }

        // Moving forward on page two: stepping past the last selectable item wraps to index 0 and
        // scrolls page one back in.
        if (reversed) {
          if (items[selectedIndex] == nextButton) {
            selectedIndex = visibleCount - 1;
          }

          for (int index = selectedIndex + 1; index < items.length; index++) {
            if (items[index].hasFlag(3)) {
              if (index == items.length - 1) {
                selectedIndex = 0;
                moveSelection(0);
                showPreviousPage();

                return -1;
              }

              break;
            }
          }

          selectNext();
          return -1;
        }

        // Moving forward on page one scrolls page two in when the next selectable item is the
        // first one on it.
        if (hasItemsBeyond()) {
          for (int index = selectedIndex + 1; index < items.length; index++) {
            if (items[index].hasFlag(3)) {
              if (index == visibleCount) {
                selectedIndex = index;
                moveSelection(0);
                showNextPage();

                return -1;
              }

              break;
            }
          }
        }

        selectNext();
        return -1;
      case 8:
        if (expanded) {
          items[selectedIndex].removeFlag(4);
        }

        GameMain.getInstance().currentScreen.refresh();

        // Key 8 returns the selected id if the layer was open, otherwise whatever onItemAction
        // returns.
        return expanded ? getSelectedId() : onItemAction(items[selectedIndex]);

      }

      // Key 1 and unhandled keys end here with -1.
      result = -1;
    }

    return result;
  }

  private void updateScrollBar() {
    MemberInfo item = items[selectedIndex];
    Layer layer = (Layer) item.value;

    if (layer != null) {
      Layer previous = activeScrollBar;

      // The previous active layer is passed to onShow, along with the content height and the
      // item's x span recorded by draw.
      layer.onShow(previous, getContentHeight(), item.minIndex, item.minIndex
          + item.maxIndex);
      activeScrollBar = layer;
    } else if (activeScrollBar != null) {
      activeScrollBar.onHide();
      activeScrollBar = null;
    }
  }

  private boolean hasItemsBeyond() {
    // True when a selectable item other than the page-turn button lies past the first page.
    for (int i = visibleCount; i < items.length; i++) {
      if (items[i] != nextButton) {
        if (items[i].hasFlag(3)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Clears flag 4 on the old item, steps by delta with wraparound, then scans in the same
   * direction for an item with flag 3. A delta of 0 keeps the index.
   */
  private void moveSelection(int delta) {
    if (singleMode) {
      delta = 0;
    }

    items[selectedIndex].removeFlag(4);
    selectedIndex += delta;

    if (delta > 0 && selectedIndex >= items.length) {
      selectedIndex = 0;
    }

    if (delta < 0 && selectedIndex < 0) {
      selectedIndex = items.length - 1;
    }

    int last = selectedIndex;

    if (delta > 0) {
      // Scans forward: with 5 items and last 3, the positions tried are 3, 4, 0, 1, 2.
      for (int i = 0; i <= items.length; i++) {
        if (items[selectedIndex].hasFlag(3)) {
          break;
        }

        selectedIndex = (i + last) % items.length;
      }
    } else if (delta < 0) {
      // Scans backward: with 5 items and last 3, the positions visited are 3, 2, 1, 0, then 4.
      for (int i = items.length; i > 0; i--) {
        if (items[selectedIndex].hasFlag(3)) {
          break;
        }

        selectedIndex = (i + last) % items.length;
      }
    }

    updateScrollBar();
  }

  @Override
  public void viewSizeChanged(int x, int y) {
    // Only records the new size and resets selection; the layout itself is not redone here.
    width = x;
    height = y;
    selectedIndex = 0;
  }

  @Override
  public boolean mouseReleased(int x, int y) {
    Layer layer = (Layer) items[selectedIndex].value;
    boolean result = false;
    this.pointerX = 0;

    // A release during a live page scroll finishes it toward the page matching reversed, and
    // handling stops there.
    ComponentScreen screen = GameMain.getInstance().currentScreen;
    if (screen != null) {
      TweenAnimation animation = (TweenAnimation) screen.getPendingScreen();
      if (animation != null && animation instanceof MenuPaneScroller
          && animation.isAlive()) {
        if (reversed) {
          ((MenuPaneScroller) animation).animateTo(-width);
        } else {
          ((MenuPaneScroller) animation).animateTo(width);
        }

        return false;
      }
    }

    if (isScrollable() && layer.onPointerTapped(x, y)) {
      result = layer.isPressed();
    } else {
      MemberInfo item = items[selectedIndex];
      // The hit test shifts y down by the item height, so a tap up to one icon height above the
      // icon still opens its layer through flag 4.
      if (item.bounds == null
          || !item.bounds.contains(x, item.bounds.getHeight() + y)
          || layer == null) {
      } else {
        items[selectedIndex].addFlag(4);
      }
    }

    return result;
  }

  public boolean contains(int x, int y) {
    // The hit area runs from contentX across the full width and one item height down from
    // contentY.
    return contentX <= x && x <= contentX + width && contentY <= y
        && y <= contentY + itemHeight;
  }

  public boolean pointerDragged(int x, int y) {
    // Without a recorded press, a drag only reports whether it is over the bar.
    if (pointerX == 0) {
      return contains(x, y);
    }

    Layer layer = (Layer) items[selectedIndex].value;
    int delta = pointerX - x;

    if (dragging || layer == null) {
      // A move of more than 10 px, with items beyond the first page, starts a pointer-following
      // MenuPaneScroller in mode 3, or keeps feeding the one already running.
      if (dragEnabled && (delta > 10 || delta < -10)) {
        if (visibleCount < items.length) {
          ComponentScreen screen = GameMain.getInstance().currentScreen;
          if (screen != null) {
            TweenAnimation animation = (TweenAnimation) screen.getPendingScreen();
            if (animation == null || !animation.isAlive()) {
              dragging = true;

              animation = new MenuPaneScroller(MenuPane.this,
                  contentX + 3, contentY - 7, width - 9, itemHeight + 4,
                  10000, 3);

              showPane(animation);
            }

            if (animation instanceof MenuPaneScroller && animation.isAlive()) {
              ((MenuPaneScroller) animation).trackPointer(x);
            }
          }

          return true;
        }
      }
    } else {
      return layer.onPointerDragged(x, y);
    }

    return contains(x, y);
  }

  @Override
  public boolean mousePressed(int x, int y) {
    boolean hit = false;
    boolean result = false;
    Layer layer = (Layer) items[selectedIndex].value;
    // Recomputed on each press, so the current items decide whether a drag may scroll.
    dragEnabled = hasItemsBeyond();

    this.pointerX = x;
    if (isScrollable() && layer.onPointerPressed(x, y)) {
      result = layer.isPressed();
    } else {
      int count = !singleMode ? items.length : 1;

      result = true;

      for (int i = 0; i < count; i++) {
        MemberInfo item = items[i];

        if (item.bounds != null) {
          if (item.bounds.contains(x, y) == true) {
            dragging = false;

            if (item != nextButton) {
              // Only items on the shown page react. Tapping the selected item runs onItemAction
              // unless it has flag 8; tapping another item just selects it.
              if (reversed && i >= visibleCount || !reversed
                  && i < visibleCount) {
                if (selectedIndex == i) {
                  if (item.hasFlag(8)) {
                    result = false;
                  } else {
                    onItemAction(item);
                    result = true;
                  }
                } else {
                  selectedIndex = i;
                  moveSelection(0);

                  result = false;
                }

                hit = true;
                break;
              }

              result = false;
            } else {
              selectedIndex = i;
              moveSelection(0);

              // count is decremented first, so the page turns only when visibleCount is below
              // items.length - 1 and selectable items exist past page one.
              if (hasItemsBeyond() && visibleCount < --count) {
                dragging = true;

                if (reversed) {
                  showPreviousPage();
                } else {
                  showNextPage();
                }

                result = false;
                hit = true;
                break;
              }

              result = false;

              break;
            }
          }

          if ((reversed && i >= visibleCount || !reversed && i < visibleCount)
              && selectedIndex == i
              && item.bounds.contains(x, item.bounds.getHeight() + y)) {
            hit = true;
            break;
          }
        }
      }

      // A press that hit nothing releases any live drag scroller into a fling. A hit triggers
      // haptic feedback instead.
      if (!hit) {
        ComponentScreen screen = GameMain.getInstance().currentScreen;
        if (screen != null) {
          TweenAnimation animation = (TweenAnimation) screen.getPendingScreen();
          if (animation instanceof MenuPaneScroller && animation.isAlive()) {
            ((MenuPaneScroller) animation).startFling();
          }
        }
      } else {
        CanvasEffects.hapticFeedback();
      }
    }

    return result;
  }

  public synchronized void addItemFlags(int type, int mask) {
    MemberInfo item = getItemById(type);

    if (item != null) {
      item.addFlag(mask);
    }
  }

  public synchronized void removeItemFlags(int type, int mask) {
    MemberInfo item = getItemById(type);

    if (item != null) {
      item.removeFlag(mask);

      // Changing bit 1 or bit 2 on the selected item moves selection to index 0 and refreshes the
      // shown layer.
      if ((mask & 1) != 0 || (mask & 2) != 0) {
        if (item == items[selectedIndex]) {
          selectedIndex = 0;
          updateScrollBar();
        }
      }
    }
  }

  private int indexOfId(int type) {
    for (int i = 0; i < items.length; i++) {
      if (items[i].type == type) {
        return i;
      }
    }

    return -1;
  }

  private MemberInfo getItemById(int type) {
    int index = indexOfId(type);
    return index < 0 ? null : items[index];
  }

  public void selectById(int type) {
    int index = indexOfId(type);
    if (index >= 0) {
      selectedIndex = index;
      updateScrollBar();
    }
  }

  public abstract int onItemAction(MemberInfo item);

  @Override
  public String toString() {
    return "MenuPane";
  }

  public void showPane(TweenAnimation pane) {
    GameMain.getInstance().currentScreen.setScreen(pane);
  }

  private void showNextPage() {
    showPane(createScroller(width));
  }

  private void showPreviousPage() {
    showPane(createScroller(-width));
  }

  private TweenAnimation createScroller(int distance) {
    Interpolator animation = new Interpolator(0, distance);
    // The duration equals the distance in pixels, so a 240 px wide menu scrolls over 240 units.
    int duration = Math.abs(distance);

    GameMain.getInstance().currentScreen.refresh();

    return new MenuPaneScroller(this, contentX + 3, contentY - 7, width - 9,
        itemHeight + 4, duration, 2, animation);
  }
}
