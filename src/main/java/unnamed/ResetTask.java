/*
 * Step task that loads the settings properties in perform; finish then opens the track category
 * settings page on success or shows the failure.
 */
package unnamed;

class ResetTask extends StepTask {
  final TrackManagementDialog dialog;
  SettingsMenu menu = new SettingsMenu();

  ResetTask(TrackManagementDialog dialog) {
    this.dialog = dialog;
  }

  public final void perform() {
    menu.loadProperties();
  }

  public final void finish() {
    if (failure == null) {
      menu.showPage(2, false, GermanUiStrings.TrackCategory);
    } else {
      Logger.showError(GermanUiStrings.OpenTrackPropertiesError, failure);
    }
  }

}
