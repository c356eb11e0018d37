/*
 * Step task that builds a Track from the chosen path, reports it to the loader's manager through
 * onTrackChanged, saves it with argument 4, and on finish shows the file browser again.
 */
package unnamed;

class AddTrackTask extends StepTask {
  final TrackFileLoader loader;
  final String path;
  final TrackFileType type;

  AddTrackTask(TrackFileLoader loader, String path, TrackFileType type) {
    this.loader = loader;
    this.path = path;
    this.type = type;
  }

  public final void perform() {
    Track track = new Track(path);
    loader.manager.onTrackChanged(track);
    track.save(4);
  }

  public void finish() {
    type.show();
  }
}
