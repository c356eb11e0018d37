/*
 * Step task that loads the track at path with the true flag, writes it out through GpxWriter, then
 * shows the file browser again on finish.
 */
package unnamed;

class PlayTrackTask extends StepTask {
  final TrackFileLoader loader;
  final String path;
  final TrackFileType type;

  PlayTrackTask(TrackFileLoader loader, String path, TrackFileType type) {
    this.loader = loader;
    this.path = path;
    this.type = type;
  }

  public final void perform() {
    Track track = new Track(path, true);
    new GpxWriter().exportGpx(track);
  }

  public void finish() {
    type.show();
  }
}
