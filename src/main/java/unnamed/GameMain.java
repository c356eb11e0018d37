/*
 * Holds the single shared GameMain instance and the static UI state around it: fonts, colors, the
 * progress dialog, and the Navigator and ComponentScreen that show the app. Call order matters.
 * initDisplay, or getDisplay lazily for a MIDlet, creates the Navigator and backlight. Only after
 * that can initSettings read the backlight, register display properties and build the main screen.
 * Property changes come back through accept, which applies the backlight, transparency and
 * full-screen settings. Work from other threads reaches the screen through runOnUi, either at once
 * or after a delay through TaskExecutor, wrapped in DelayedRun or UiRunnable.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/* Application controller: application state, display, and settings management */

public class GameMain implements StringListener {

  /**
   * paintCurrent passes this to CanvasEffects.setScreenSize when full display is off; with full
   * display on it passes 0 instead.
   */
  public static int viewMode;

  // --------------------------------------------------------- message dialog

  private static SliderDialog progressDialog;
  /**
   * Set from the dialog's isClosed when the progress dialog is taken down, and reset to false on
   * every showProgress call.
   */
  private static boolean progressDone;
  /**
   * Non-null while a message is shown; ShowProgressTask uses it to avoid showing a message twice
   * or hiding nothing.
   */
  static NamedValue messageLabel;

  public static boolean isProgressDone() {
    return progressDone;
  }

  /**
   * Does nothing before an instance exists. Otherwise it queues a ShowProgressTask, so the label
   * changes on the UI thread, not the caller's.
   */
  public static void showMessage(boolean isBusy, String message) {
    if (instance == null) return;
    runOnUi(new ShowProgressTask(isBusy, message));
  }

  /**
   * Open and close calls nest. An open while a dialog is up only raises progressDepth, and a close
   * with depth above zero only lowers it. So for open, open, close, close the first call builds
   * the dialog and the last removes it. Without a current screen that has a top item, it returns
   * after resetting progressDone.
   */
  public static void showProgress(boolean open) {
    progressDone = false;

    final int maxBarWidth = 200;

    if (open && progressDialog != null) {
      ++progressDepth;
      return;
    }
    if (!open && progressDepth > 0) {
      --progressDepth;
      return;
    }

    Screen screen = null;
    if (instance.currentScreen != null) {
      screen = instance.currentScreen.getTopItem();
    }
    if (screen == null) return;

    if (open) {
      instance.displayHolder.open(instance.currentScreen);
      // The bar is a third of the screen width, capped at 200: a 480-wide screen gives 160, a
      // 900-wide one 200. The dialog is centered on the screen.
      int barWidth = instance.getScreenWidth() / 3;
      if (barWidth > maxBarWidth)
        barWidth = maxBarWidth;
      progressDialog = new SliderDialog(instance.getScreenWidth() / 2, instance.getScreenHeight() / 2, barWidth, true);
      screen.showDialog(progressDialog);
    }
    else if (progressDialog != null) {
      // Dismisses only if the screen's pending screen is still this dialog, so a different dialog
      // shown since is left alone.
      if (instance.currentScreen.getPendingScreen() == progressDialog) {
        screen.dismissDialog();
      }
      // Keeps whether the dialog was closed before dropping the reference, so isProgressDone can
      // report it afterwards.
      progressDone = progressDialog.isClosed();
      progressDialog = null;
    }
  }

  public static void updateProgress(String message) {
    // Ignored when no progress dialog is open.
    if (progressDialog == null) return;

    progressDialog.setCaption(message);
  }

  public static boolean forcedFlag = false;
  /**
   * Any true value makes isDisplayLocked report true; initSettings clears it.
   */
  public static boolean pendingFlag = false;

  /**
   * Filled by initSettings through createFont, so these are null until then.
   */
  public static Font fontSmall;
  public static Font fontMedium;
  public static Font fontLarge;

  public static final Font fontPlainSmall = Font.getFont(0, 0, Font.STYLE_PLAIN);
  public static final Font fontPlainMedium = Font.getFont(0, 1, Font.STYLE_PLAIN);
  public static final Font fontPlainLarge = Font.getFont(0, 4, Font.STYLE_PLAIN);

  public static final Font fontBoldSmall = Font.getFont(0, 0, Font.STYLE_BOLD);
  public static final Font fontBoldMedium = Font.getFont(0, 1, Font.STYLE_BOLD);
  public static final Font fontBoldLarge = Font.getFont(0, 4, Font.STYLE_BOLD);

  public static final Font fontItalicSmall = Font.getFont(0, 0, Font.STYLE_ITALIC);
  public static final Font fontItalicMedium = Font.getFont(0, 1, Font.STYLE_ITALIC);
  public static final Font fontItalicLarge = Font.getFont(0, 4, Font.STYLE_ITALIC);

  public static int lineCount = 3;

  public static int[] highlightColors = {0xA0F020F0};
  public static int[] shadowColors = {0xA0F020F0};
  public static int backgroundColor = 0x053868;
  public static int textColor = 0x0686C2;

  /**
   * Mirrors the FullDisplay property through accept.
   */
  public static boolean fullDisplay = false;

  Backlight backLight;
  public Navigator displayHolder;
  public ComponentScreen currentScreen = null;

  /**
   * Created eagerly. shutdown sets it to null and getInstance rebuilds it, which is why the static
   * helpers check it for null.
   */
  public static GameMain instance = new GameMain();

  /**
   * Counts the open calls made beyond the first while a progress dialog is up.
   */
  static int progressDepth;

  /**
   * The larger of the shared screen's height and width, e.g. 320 for a 240x320 screen, or 0 with
   * no screen. It reads instance, not this.
   */
  public final int getLargestDimension() {
    return instance.currentScreen != null
        ? instance.currentScreen.height > instance.currentScreen.width
          ? instance.currentScreen.height : instance.currentScreen.width : 0;
  }

  public final int getScreenHeight() {
    return instance.currentScreen != null ? instance.currentScreen.height : 0;
  }

  public final int getScreenWidth() {
    return instance.currentScreen != null ? instance.currentScreen.width : 0;
  }

  /**
   * True while any map is zoomed, the compass mode is non-zero, or pendingFlag is set.
   */
  public static boolean isDisplayLocked() {
    return MapView2.anyZoomed() || CompassHeading.getMode() != 0 || pendingFlag;
  }

  /**
   * The setting picks Font.getFont's second argument, 1 when true and 0 when false. The given
   * style is passed as the third argument.
   */
  private static Font createFont(int fontStyle) {
    // falls back to the bold variant when the setting can't be read
    boolean bold = true;

    try {
      bold = PropertyManager.getInstance().getBoolean("men.cur.item.bold");
    }
    catch (Exception e) {
    }
    return Font.getFont(0, bold ? 1 : 0, fontStyle);
  }

  /**
   * Each property is defined with a default and a form field. Several are then passed to accept at
   * once, so their stored values take effect at start-up.
   */
  public void initSettings() {
    pendingFlag = false;

    // At level -1 the field has no option validator and defaults to the device's off value.
    // Otherwise it offers BacklightOptions and defaults to "0", which accept treats as off.
    if (backLight.getLevel() == -1) {
      FormField field = new FormField(320, 2, 2,
          GermanUiStrings.ContinuousBacklightLabel, GermanUiStrings.ContinuousBacklightDescription, FormField.NO_VALIDATOR, this);
      PropertyManager.getInstance().defineProperty("display light", DeviceInfo2.getInstance().offValue, field);
    } else {
      FormField field = new FormField(320, 3, 2,
          GermanUiStrings.ContinuousBacklightLabel, GermanUiStrings.ContinuousBacklightDescription,
          new OptionValidator(GermanUiStrings.BacklightOptions), this);
      PropertyManager.getInstance().defineProperty("display light", "0", field);
    }
    accept("display light");

    PropertyManager.getInstance().defineProperty(
        "men.cur.item.bold",
        "true",
        new FormField(256, 2, 170, GermanUiStrings.BoldActiveMenuItemLabel, GermanUiStrings.BoldActiveMenuItemDescription)
    );

    // Runs after men.cur.item.bold is defined, so createFont reads its stored value or the "true"
    // default.
    fontSmall = createFont(Font.STYLE_PLAIN);
    fontMedium = createFont(Font.STYLE_BOLD);
    fontLarge = createFont(Font.STYLE_ITALIC);

    PropertyManager.getInstance().defineProperty(
        "transparency",
        "true",
        new FormField(256, 2, 162, GermanUiStrings.TransparencyLabel, GermanUiStrings.TransparencyDescription, null, this)
    );
    accept("transparency");

    PropertyManager.getInstance().defineProperty(
        "FullDisplay",
        "false",
        new FormField(256, 2, 162, GermanUiStrings.FullScreenLabel, GermanUiStrings.FullScreenLabel, null, PropertyManager.defaultHandler)
    );
    accept("FullDisplay");

    PropertyManager.getInstance().defineProperty(
        "trk.navigation",
        "0",
        new FormField(
            2, 3, 2,
            GermanUiStrings.TrackNavigationArrowLabel, GermanUiStrings.TrackNavigationArrowDescription,
            new OptionValidator(GermanUiStrings.TrackNavigationArrowOptions), PropertyManager.defaultHandler
        )
    );

    // The main screen is built here so it can be asked about perspective support. The 3D
    // properties are defined only when it has that support.
    currentScreen = new ComponentScreen();
    perspectiveSupported = currentScreen.supportsPerspective();

    if (perspectiveSupported) {
      PropertyManager.getInstance().defineProperty(
          "perspective",
          "0",
          new FormField(80, 3, 2,
              GermanUiStrings.PerspectiveViewLabel, GermanUiStrings.PerspectiveViewLabel,
              new OptionValidator(GermanUiStrings.PerspectiveViewOptions), this)
      );
      accept("perspective");

      PropertyManager.getInstance().defineProperty(
          "prop_3d_usecache",
          "true",
          new FormField(8256, 2, 2, GermanUiStrings.ThreeDMapCacheLabel, GermanUiStrings.ThreeDSwitchSpeedDescription, null, null)
      );
      PropertyManager.getInstance().defineProperty(
          "prop_3d_heightfactor",
          "100",
          new FormField(8256, 3, 2, GermanUiStrings.HeightFactorLabel, GermanUiStrings.HeightFactorDescription,
              new IntRangeValidator(50, 200), null)
      );
      PropertyManager.getInstance().defineProperty(
          "prop_3d_notsupported",
          "false",
          new FormField(8256, 2, 2, GermanUiStrings.ThreeDBetaLabel, GermanUiStrings.ThreeDBetaDescription, null, null)
      );
    }
  }

  /**
   * Clears the screen's items and drops the instance. A later getInstance builds a fresh one with
   * no display or screen.
   */
  public static void shutdown() {
    if (instance != null && instance.currentScreen != null) {
      instance.currentScreen.clearItems();
    }
    instance = null;
  }

  public static GameMain getInstance() {
    if (instance == null) {
      instance = new GameMain();
    }
    return instance;
  }

  /**
   * Silently drops the task until a Navigator with a screen exists, and again after shutdown.
   */
  public static void runOnUi(Runnable task) {
    if (instance != null && instance.displayHolder != null && instance.displayHolder.screen != null) {
      instance.displayHolder.screen.runOnUi(task);
    }
  }

  /**
   * Uses the same readiness check as runOnUi.
   */
  public static void runLater(Runnable task, int delay) {
    if (instance != null && instance.displayHolder != null && instance.displayHolder.screen != null) {
      instance.scheduleRun(task, delay);
    }
  }

  /**
   * A delay of zero or less goes straight to the screen's runOnUi. Otherwise a DelayedRun is
   * scheduled with TaskExecutor and reaches the UI thread when it fires.
   */
  private void scheduleRun(Runnable task, int delay) {
    if (delay <= 0) displayHolder.screen.runOnUi(task);
    else {
      TaskExecutor.executeOnKeyDelayed(new DelayedRun(this,task), 0, delay);
    }
  }

  /**
   * Always goes through TaskExecutor, even with delay 0. The readiness check happens later, in
   * runOnUi, when the UiRunnable fires.
   */
  public static void runWithTimer(Runnable task, int delay) {
    TaskExecutor.executeOnKeyDelayed(new UiRunnable(task), 0, delay);
  }

  /**
   * Runs the task later on the UI thread, after the calls queued before it; never at once, even
   * when called on the UI thread.
   */
  public static void callSerially(Runnable task) {
    runWithTimer(task, 0);
  }

  /**
   * A backlight failure is logged and leaves backLight unset. backLightSupported is true only for
   * backlight types 1 and 3. Device flag 16 sets forcedFlag, which nothing here clears.
   */
  public static void initDisplay(ScreenManager screenManager) {
    getInstance().displayHolder = new Navigator(screenManager);
    try {
      instance.backLight = Backlight.create(instance.displayHolder.getScreen());
    }
    catch (Exception e) {
      Logger.logErrorWithTrace(" BackLight:", e);
    }
    backLightSupported = Backlight.backlightType == 1
        || Backlight.backlightType == 3;

    if (DeviceInfo2.getInstance().hasFlag(16)) {
      forcedFlag = true;
    }
  }

  public static Navigator getDisplay() {
    GameMain gm = getInstance();
    // Initialises the display only when the app state object is a MIDlet; otherwise the returned
    // Navigator may be null.
    if (gm.displayHolder == null && AppState.getInstance() instanceof MIDlet) {
      initDisplay(ScreenManager.getInstance((MIDlet) AppState.getInstance()));
    }
    return gm.displayHolder;
  }

  public static void refreshDisplay() {
    getDisplay().open(getInstance().currentScreen);
  }

  public static Displayable getCurrentScreen() {
    return getInstance().currentScreen;
  }

  public static ComponentScreen getMainScreen() {
    return getInstance().currentScreen;
  }

  public void backLightOn() {
    instance.backLight.start();
  }

  /**
   * Re-applies the stored display light setting; any exception is logged and swallowed.
   */
  public void restoreBackLight() {
    try {
      accept("display light");
    }
    catch (Exception e) {
      Logger.logErrorMessage("backLightDefault() " + e);
    }
  }

  // -------------------------------------------------- property change handler

  @Override
  public void accept(String propertyName) {
    // "false" and "0" switch the backlight off. "1" sets level 50 and any other value sets 100,
    // then the backlight starts.
    if (propertyName.equals("display light")) {
      String value = PropertyManager.getInstance().getValue(propertyName);
      if ("false".equals(value) || "0".equals(value)) {
        instance.backLight.stop();
      } else {
        if ("1".equals(value)) {
          instance.backLight.setLevel(50);
        } else {
          instance.backLight.setLevel(100);
        }
        instance.backLight.start();
      }
    } else if (propertyName.equals("transparency")) {
      GradientRenderer.setEnabled(PropertyManager.getInstance().getBoolean(propertyName));
    } else if (propertyName.equals("FullDisplay")) {
      fullDisplay = "true".equals(PropertyManager.getInstance().getValue(propertyName));
    }
  }

  /**
   * Needs the currentScreen that initSettings creates.
   */
  public void paintCurrent() {
    if (fullDisplay) {
      CanvasEffects.setScreenSize(currentScreen.getWidth2(), currentScreen.getHeight2(), 0);
    } else {
      CanvasEffects.setScreenSize(currentScreen.getWidth2(), currentScreen.getHeight2(), viewMode);
    }
  }

  /**
   * With a media indicator, the beeper is registered as its listener and vibrate only triggers
   * refreshAfterDelay. Otherwise the beeper plays on the display's screen, and vibrate calls
   * vibrate(1000).
   */
  public static void enqueueAction(Beeper beeper, boolean vibrate) {
    MediaPlatform indicator = HeartRatePlatform.getInstance().createMedia();
    if (indicator != null) {
      indicator.registerListener(beeper);
      if (vibrate) {
        indicator.refreshAfterDelay();
      }
    } else {
      beeper.play(instance.displayHolder.screen);
      if (vibrate) {
        getInstance().displayHolder.screen.vibrate(1000);
      }
    }
  }

  /**
   * A StyleHost with playback has it played and returns true without opening the form. Any other
   * form is opened on the display and false is returned.
   */
  public static boolean pushScreen(Displayable form) {
    if (form instanceof StyleHost) {
      Playback playback = ((StyleHost) form).getPlayback();
      if (playback != null) {
        playback.play();
        return true;
      }
    }
    getDisplay().open(form);
    return false;
  }

  /**
   * Pauses a StyleHost's playback and returns true; otherwise returns false and does nothing.
   */
  public static boolean handleBack(Displayable form) {
    if (form instanceof StyleHost) {
      Playback playback = ((StyleHost) form).getPlayback();
      if (playback != null) {
        playback.pause();
        return true;
      }
    }
    return false;
  }

  /**
   * Set by initSettings from the main screen.
   */
  public static boolean perspectiveSupported = false;
  public static boolean backLightSupported;
  public static MenuItem2 menuEntry = new MenuItem2(GermanUiStrings.BackLabel, 2, 1);

}
