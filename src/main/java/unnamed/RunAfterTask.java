package unnamed;

class RunAfterTask extends ThreadLight {
  final Runnable onDone;
  final MapLayer2D owner;
  RunAfterTask(MapLayer2D owner, String name, Runnable onDone) {
    super(name);
    this.owner = owner;
    this.onDone = onDone;
  }

  public void execute() {
    try {
      Track track = this.owner.trackView.getCurrentTrack();
      // Tracks without a URL are not saved.
      if (track.getUrl() != null) {
        this.owner.trackView.beginEdit();
        if (track.closeInTime && this.owner.listener != null)
          this.owner.listener.onTrackReady(track);
        track.save(4);
        this.owner.trackView.endEdit();
      }
    } finally {
      if (this.onDone != null) {
    	  GameMain.runOnUi(this.onDone);
      }
    }
  }
}
