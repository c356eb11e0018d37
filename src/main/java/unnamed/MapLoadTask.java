/*
 * Runs a map list menu's track-based filtering as a step task: perform sets the menu's location
 * and layers from the track points, then finish rebuilds the list or reports the failure.
 */
package unnamed;

class MapLoadTask extends StepTask {
    final MapListMenu owner;
    final ObjectVector tracks;
    final MapDescriptor2 layer;

    MapLoadTask(MapListMenu owner, ObjectVector tracks, MapDescriptor2 layer) {
        this.owner = owner;
        this.tracks = tracks;
        this.layer = layer;
    }

    @Override
    public void perform() {
        this.owner.setTrackList(this.tracks, this.layer);
    }

   /**
    * If track loading succeeded, rebuild the map-layer list.
    * On failure, show an error dialog.
    */
    @Override
    public void finish() {
        if (this.failure == null) {
            this.owner.refreshLayers();
      } else {
            this.failure.printStackTrace();
            Logger.showError(GermanUiStrings.OpenTrackFailedError + " (MapList)", this.failure);
      }

    }
}
