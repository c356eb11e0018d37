/*
 * Runnable that replaces the download dialog's status with the download label and the task's name.
 */
package unnamed;

class DownloadStatusUpdate implements Runnable {
  final DownloadTask task;

  DownloadStatusUpdate(DownloadTask downloadTask) {
    this.task = downloadTask;
  }

  @Override
  public void run() {
    task.dialog.setNamedValue(null);
    task.dialog.setNamedValue(new NamedValue(GermanUiStrings.DownloadLabel + ": " + task.name));
  }
}
