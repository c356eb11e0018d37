/*
 * Step task that, after a track file has been opened, hands the track's points and the manager's
 * current route to the map list menu; finish refreshes the layers or shows the failure.
 */
package unnamed;

class CompletionTask extends StepTask {
  final TrackFileOpenTask task;
  final MapListMenu menu;

  CompletionTask(TrackFileOpenTask task, MapListMenu menu) {
    this.task = task;
    this.menu = menu;
  }

  public final void perform() {
    menu.setTrackList(task.track.getPoints(), task.parent.manager.getCurrentRoute());
  }

  public void finish() {
    if (failure == null) {
      menu.refreshLayers();
    } else {
      failure.printStackTrace();
      Logger.showError(GermanUiStrings.OpenTrackFailedError, failure);
    }
  }
}
