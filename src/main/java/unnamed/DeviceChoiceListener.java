/*
 * Handles the heart-rate device menu: the default select item passes the chosen device to the
 * current service, any other command unsubscribes it. Both paths return to the screen shown before
 * and drop the menu, so HeartRate.getMenu builds a new one next time.
 */
package unnamed;

class DeviceChoiceListener
  implements MenuActionListener
{
  final HeartRate owner;
  final Displayable screen;

  DeviceChoiceListener(HeartRate owner, Displayable screen)
  {
    this.owner = owner;
    this.screen = screen;
  }

  @Override
  public void onMenuAction(MenuItem2 item, Displayable displayable)
  {
    try {
      if (item == ListScreen.DEFAULT_SELECT_ITEM) {
        int selected = owner.deviceMenu.getSelectedIndex();
        // The menu index is used directly into devices, so both must hold entries in the same
        // order.
        HeartRateChoice deviceChoice = (HeartRateChoice)owner.devices.elementAt(selected);
        Logger.logLine("deviceChoice: " + deviceChoice);
        if (deviceChoice != null) {
          HeartRatePlatform.getInstance().logState(owner.currentDevice, deviceChoice);
        }
        owner.currentDevice.isChoiceSupported(deviceChoice);
      } else {
        owner.currentDevice.unsubscribe();
      }
      GameMain.getDisplay().setCurrent(screen);
      owner.deviceMenu = null;
    } catch (Exception ex) {
      Logger.showError("#Chose Device failed!", ex);
    }
  }
}
