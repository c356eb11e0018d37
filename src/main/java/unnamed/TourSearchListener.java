package unnamed;

class TourSearchListener implements Callback {
  final MapLayer2D owner;
  TourSearchListener(MapLayer2D owner) {
    this.owner = owner;
  }

  public void onResult(Object result) {
    // Only result 0 opens the tour track; the searching flag is cleared in both branches.
    if (((Integer)result).intValue() == 0) {
      String dir;
	try {
		dir = AppState.getInstance().getAppDirectory("app") + "toursearch";
		this.owner.storage.ensureDirectory(dir);
		String str2 = dir + "/map/test.trk";
	      Track track = new Track(str2);
	      AppState.getInstance().getTrackStore().open(track, false, BoolFlag.TRUE);
	} catch (Exception e) {
	}
      this.owner.setSearching(false);
    }
    else
    	this.owner.setSearching(false);
  }
}
