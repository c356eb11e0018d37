/*
 * Fetches a DownloadDialog's items from its source in perform and, in finish, adds one check row
 * per item or shows an error when none came back.
 */
package unnamed;

class LoadItemsTask extends StepTask {
  final DownloadDialog dialog;

  LoadItemsTask(DownloadDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void perform() {
    dialog.downloadItems = dialog.source.getItems();
  }

  @Override
  public void finish() {
    dialog.setTitle(null);
    // A null list, as LocationDbSource returns on a failed index read, gives an error; an empty
    // array adds no rows.
    if (dialog.downloadItems == null) {
      Logger.showError("Error no getDownloadableItems found!", failure);
    } else {
      for (int i = 0; i < dialog.downloadItems.length; i++) {
        ChoiceItem row = dialog.createItemRow(dialog.downloadItems[i]);
        dialog.addItem(row);
      }
    }
  }
}
