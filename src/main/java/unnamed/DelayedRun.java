/*
 * A TimerTask that, when the timer fires, hands its Runnable to GameMain.runOnUi.
 */
package unnamed;

import java.util.TimerTask;

class DelayedRun extends TimerTask {
  final GameMain owner;
  final Runnable task;

  DelayedRun(GameMain self, Runnable r) {
    this.owner = self;
    this.task = r;
  }

  public void run() {
    GameMain.runOnUi(task);
  }
}
