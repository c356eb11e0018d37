/*
 * Performs one download item as a step task, posting a status update through runOnUi before the
 * fetch. On success, finish increments counter[0] and, once it reaches counter[1], returns to the
 * dialog's previous screen.
 */
package unnamed;

class DownloadTask extends StepTask {
  final DownloadDialog dialog;
  final String name;
  final DownloadItem item;
  final int[] counter;

  DownloadTask(DownloadDialog dialog, String name, DownloadItem item, int[] counter) {
    this.dialog = dialog;
    this.name = name;
    this.item = item;
    this.counter = counter;
  }

  @Override
  public void perform() throws Exception {
    GameMain.runOnUi(new DownloadStatusUpdate(this));
    try {
      // A null listener is passed, so the posted status update is the only feedback.
      item.download(null);
    } catch (Exception ex) {
      Logger.logErrorWithTrace("DownloadDialog", ex);
      throw ex;
    }
  }

  @Override
  public void finish() {
    // A failed download is shown and not counted, so no success is reported.
    if (failure != null) {
      Logger.showError(GermanUiStrings.DownloadNetworkOrSpaceError, failure);
      return;
    }
    counter[0] += 1;
    // The success message appears only when the count reaches counter[1]; with counter {2, 3},
    // this third success triggers it.
    if (counter[0] == counter[1]) {
      dialog.setTitle(null);
      GameMain.getDisplay().setCurrent(dialog.previousLocation);
      Dialogs.showMessage(GermanUiStrings.InformationTitle, GermanUiStrings.DownloadSuccessMessage);
    }
  }
}
