/*
 * Applies a zoom step and, when the current map is a MapBundle, switches to another map index at
 * the owner's center. If that fails, it logs an error and restores the old index.
 */
package unnamed;

class ZoomTask extends ThreadLight {
	final MapLayer2D owner;
	final int zoomDelta;

	ZoomTask(MapLayer2D owner, int zoomDelta) {
		this.owner = owner;
		this.zoomDelta = zoomDelta;
	}

	public void execute() {
		int offset = 1;
		int delta = 0;
		// A negative zoomDelta becomes a zoom offset of its size with map index 0; a non-negative
		// one keeps offset 1 and uses zoomDelta as the index. For example, -3 gives applyZoom(3)
		// and index 0, while 2 gives applyZoom(1) and index 2.
		if (this.zoomDelta < 0) {
			offset = this.zoomDelta * -1;
		} else {
			offset = 1;
			delta = this.zoomDelta;
		}
		// Offsets of 8 or more do nothing at all.
		if (offset < 8) {
			this.owner.applyZoom(offset);
			if ((this.owner.currentMap instanceof MapBundle)) {
				MapBundle tiles = (MapBundle) this.owner.currentMap;
				int orig = tiles.getCurrentMapIndex();
				try {
					tiles.setCurrentMapIndex(delta);
					MapDescriptor mapdesc = tiles.toMapDescriptor();
					this.owner.applyMap(true, mapdesc, this.owner.getCenter(), offset);
				} catch (Exception e) {
					// The error text names the original index as "zoom_" followed by its number.
					Logger.showError(StringUtils.interpolate(GermanUiStrings.OpenAtlasMapError, new String[] { "zoom_" + orig }), e);
					tiles.setCurrentMapIndex(orig);
				}
			}
		}
	}
}
