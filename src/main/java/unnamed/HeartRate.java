/*
 * Adds a heart-rate entry to the host's queue; choosing it lists HeartRatePlatform's services in a
 * dialog with a type choice, a current-value label and start and stop items. getMenu lazily builds
 * a device list, shows it and attaches a DeviceChoiceListener that returns to the screen shown
 * before; that listener clears deviceMenu, so the next call rebuilds it. devices and currentDevice
 * are shared with the listener and tasks.
 */
package unnamed;

public class HeartRate
  implements Callback
{
  private static AppHost appRef;
  private static HeartRate instance;
  ListScreen deviceMenu;
  ObjectVector devices;
  HeartRateService currentDevice;

  public static String getName()
  {
    return "HeartRate";
  }

  public static void install(AppHost app)
  {
    appRef = app;
    instance = new HeartRate();
    // Passes a null event; onResult does not look at what it receives.
    appRef.getQueue().addEntry(GermanUiStrings.HeartRateLabel, null, TaskQueue.EMPTY, instance, null);
  }

  /**
   * Drops the static references set by install.
   */
  public static void reset(AppHost app)
  {
    appRef = null;
    instance = null;
  }

  final ListScreen getMenu()
  {
    if (deviceMenu == null) {
      devices = new ObjectVector();
      deviceMenu = new ListScreen(GermanUiStrings.HrDevicesLabel, 1);

      // The previous screen is taken before the menu is shown, so the listener can go back to it.
      Displayable back = GameMain.getDisplay().getCurrent();
      GameMain.getDisplay().setCurrent(deviceMenu);
      deviceMenu.setNamedValue(new NamedValue(GermanUiStrings.SearchingDevicesMessage));

      deviceMenu.addMenuItem(GameMain.menuEntry);

      deviceMenu.setListener(new DeviceChoiceListener(this, back));
    }

    return deviceMenu;
  }

  @Override
  public void onResult(Object evt) {
    Logger.logLine("HeartRate - onMenuItemSelected");
    HeartRateService[] services = HeartRatePlatform.getInstance().createServices();
    Logger.logLine("HearRateServices found: " + services.length);
    String[] list = new String[services.length];

    // Each service name becomes one type entry, in the same order as services, which
    // StartReceiveTask receives together with the choice.
    for (int i = 0; i < services.length; i++) {
      Logger.logLine("[" + i + "] " + services[i].getServiceName());
      list[i] = services[i].getServiceName();
    }

    OptionDialog dialog = new OptionDialog(GermanUiStrings.HeartRateLabel);
    ChoiceItem item = new ChoiceItem(GermanUiStrings.TypeLabel, 4, list, null);
    dialog.addItem(item);

    ActionButtonItem labelItem = new ActionButtonItem(GermanUiStrings.CurrentValueLabel, "");
    dialog.addItem(labelItem);

    dialog.addItem(new StartReceiveTask(this, GermanUiStrings.StartButtonLabel, item, services, labelItem));
    dialog.addItem(new StopTask(this, GermanUiStrings.StopButtonLabel));

    GameMain.getDisplay().setCurrent(dialog);
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
