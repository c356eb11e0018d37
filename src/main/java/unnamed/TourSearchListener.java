/*
 * For a result of 0, creates the toursearch folder under the app path and opens map/test.trk in it
 * for navigation. Route mode is turned off in every case, including when that step throws and the
 * error is ignored.
 */
package unnamed;

class TourSearchListener implements Callback {
  final MapLayer2D owner;
  TourSearchListener(MapLayer2D owner) {
    this.owner = owner;
  }

  public void onResult(Object result) {
    if (((Integer)result).intValue() == 0) {
      String dir;
	try {
		// The app path and "toursearch" are joined with no separator, so the folder lands inside
		// the app path only if that path ends in one.
		dir = AppState.getInstance().readText("app") + "toursearch";
		StorageRoot.createDirectory(dir, true);
		String str2 = dir + "/map/test.trk";
	      Track track = new Track(str2);
	      AppState.getInstance().getMapLayer().navigateToWith(track, false, BoolFlag.TRUE);
	} catch (Exception e) {
	}
      this.owner.setRouteMode(false);
    }
    else
    	this.owner.setRouteMode(false);
  }
}
