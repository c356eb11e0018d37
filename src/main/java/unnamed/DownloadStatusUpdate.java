package unnamed;

class DownloadStatusUpdate implements Runnable {
  final DownloadTask task;

  DownloadStatusUpdate(DownloadTask downloadTask) {
    this.task = downloadTask;
  }

  @Override
  public void run() {
    task.dialog.setTitle(null);
    task.dialog.setTitle(new NamedValue(GermanUiStrings.DownloadLabel + ": " + task.name));
  }
}
