/*
 * Timer-side wrapper that forwards its task to GameMain.runOnUi when run.
 */
package unnamed;

final class UiRunnable implements Runnable {
  final Runnable task;

  UiRunnable(Runnable r) {
    this.task = r;
  }

  public void run() {
    GameMain.runOnUi(task);
  }
}
