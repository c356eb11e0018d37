/*
 * Supplies the fixed button row of a map screen on top of MenuPane. Seven buttons are created up
 * front and handed to layoutItems at construction and again on every size change. MenuPane's
 * page-turn button is appended when the row is too narrow or backlight support is off. The zoom
 * button receives a WheelList of map levels, built lazily by buildZoomMenu, and that list reports
 * picks back through the abstract getZoomStep and setZoomLevel.
 */
package unnamed;

public abstract class MenuBarPane extends MenuPane {
  private MemberInfo menuButton = new MemberInfo(0, "menu.png",
      "MENU", 9, true);
  private MemberInfo searchButton = new MemberInfo(1, "search.png",
      "SUCHE", 9, true);
  private MemberInfo zoomButton = new MemberInfo(2, "zoom.png", "ZOOM",
      9, true);
  private MemberInfo trackButton = new MemberInfo(3, "track.png",
      "TRACK", 9, true);
  private MemberInfo wpButton = new MemberInfo(4, "wp.png", "WP", 9, true);
  private MemberInfo nmsButton = new MemberInfo(5, "nms.png", "NMS", 9, true);
  private MemberInfo saveButton = new MemberInfo(6, "download.png",
      "SPEICHERN", 9, true);

  public MenuBarPane(int width, int height) {
    super(null, width, height);
    layoutButtons(width, height);
  }

  public MemberInfo getMenuButton() {
    return menuButton;
  }

  public MemberInfo getSearchButton() {
    return searchButton;
  }

  public MemberInfo getTrackButton() {
    return trackButton;
  }

  public MemberInfo getWpButton() {
    return wpButton;
  }

  public MemberInfo getSaveButton() {
    return saveButton;
  }

  @Override
  public void viewSizeChanged(int width, int height) {
    super.viewSizeChanged(width, height);
    try {
      layoutButtons(width, height);
    } catch (Exception e) {
      Logger.logErrorMessage("MenuBarPane_Main.initSize: "
          + e.toString());
    }
  }

  private void layoutButtons(int width, int height) {
    MemberInfo[] items;
    // canFitItems(6) asks whether six icon-height slots with 2 px gaps fit the width. With width
    // 240 and 24 px icons, 240 / 26 = 9, so they fit and the page-turn button is left out if
    // backlight is supported.
    if (!canFitItems(6) || !GameMain.backLightSupported) {
      items = new MemberInfo[] { menuButton, searchButton,
          saveButton, zoomButton, trackButton, wpButton, nmsButton,
          super.nextButton };
    } else {
      items = new MemberInfo[] { menuButton, searchButton,
          saveButton, zoomButton, trackButton, wpButton, nmsButton };
    }
    // The count passed is one less than the array length. layoutItems therefore compares
    // visibleCount against 7 when the page-turn button is present and against 6 without it.
    super.layoutItems(items, items.length - 1);
  }

  public void showZoomMenu(MapDescriptor2 map) {
    buildZoomMenu(map);
  }

  public void clearSelection() {
    setCleared(false);
  }

  public void setCleared(boolean cleared) {
    if (cleared) {
      dragging = false;
    } else {
      // 1000000 is the id of MenuPane's nextButton. selectById does nothing when that button is
      // not in the current row.
      selectById(1000000);
    }
  }

  public void resetToStart() {
    dragging = false;
    reset();
    selectById(0);
  }

  private void buildZoomMenu(MapDescriptor2 map) {
    // Runs only while the zoom button has no value yet and the map reports isHidden. The finished
    // list is stored as that value at the end.
    if (map.isHidden() && zoomButton.getValue() == null) {
      MapBundle bundle = (MapBundle) ((map instanceof MapBundle) ? (MapBundle) map
          : null);
      WheelList zoomList = new ZoomMenuListener(this);
      int defaultLevel = 0;
      try {
        // A missing property reads as "1", which gives default index 0. Any other value selects
        // index 1, and an exception leaves it at 0.
        defaultLevel = PropertyManager.getInstance().getValueOr(
            "prop_3d_zoom", "1").equals("1") ? 0 : 1;
      } catch (Exception e) {
      }

      zoomList.setParent(this);
      if (bundle != null) {
        MapBinding[] levels = bundle.getMapEntries();
        // A bundle with zero or one level gets a single 1:1 entry carrying data 0.
        if (levels.length <= 1) {
          zoomList
          .addEntry(IconLoader.loadIconFallback("l_map.png"), "1:1",
              new Integer(0));
        } else {
          for (int index = 0; index < levels.length; index++) {
            // Levels are added from last to first, so three levels produce entries with data 2, 1,
            // 0. Levels that PlayTimer disallows get the d_map icon but stay in the list.
            int levelIndex = levels.length - index - 1;
            if (PlayTimer.isLevelAllowed(levelIndex, false)) {
              zoomList.addEntry(IconLoader.loadIconFallback("l_map.png"),
                  levels[levelIndex].type, new Integer(levelIndex));
            } else {
              zoomList.addEntry(IconLoader.loadIconFallback("d_map.png"),
                  levels[levelIndex].type, new Integer(levelIndex));
            }
          }
        }

      }

      // The trailing entry's negative data -2 marks a relative step, which ZoomMenuListener
      // multiplies by getZoomStep.
      zoomList
      .addEntry(IconLoader.loadIconFallback("l_map.png"), "Zoom(+) 2x  ",
          new Integer(-2));

      zoomList.relayout();
      zoomList.selectIndex(defaultLevel, true);
      zoomButton.setValue(zoomList);
    }
  }

  public abstract int getZoomStep();

  public abstract void setZoomLevel(int level);
}
