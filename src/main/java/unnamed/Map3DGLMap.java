/*
 * Adapts the native GL renderer's callbacks to the 3D view. Tile keys come from the view's tile
 * loader through getTileName. Texture tile requests, cancellations, ready-tile polling and
 * coordinate conversions go to the view's overlay loader. Highlight and zoom reports go back to
 * the view. Map3DView builds this with itself as both view references, and each overlay-backed
 * callback does nothing or returns null while no overlay exists.
 */
package unnamed;

import fendelor.map.GLMap;

/**
 * GL renderer subclass that forwards renderer callbacks to {@link Map3DView}.
 */
class Map3DGLMap extends GLMap {
    final Map3DView outer;
    final Map3DView owner;

    Map3DGLMap(Map3DView outer, MapStyle gameControl, int level, Map3DView owner) {
        super(gameControl, level);
        this.outer = outer;
        this.owner = owner;
    }

    @Override
    public String buildTileKey(int texType, int tileIndex, long stamp) {
        return this.owner.getTileName(texType, tileIndex, stamp);
    }

    @Override
    public void breakTexTile(int x, int y, int zoomOffset) {
        if (outer.overlay != null) {
         // The level sent is the renderer's current zoomIndex plus the offset, so zoomIndex 3 with
         // offset -1 cancels a tile at level 2.
         outer.overlay.cancelTile(x, y, outer.glMap.zoomIndex + zoomOffset);
      }

    }

    @Override
    public void clearTextureTiles() {
    }

    @Override
    public void requestTexTile(int texType, int y, int zoomOffset) {
        if (outer.overlay != null) {
         outer.overlay.requestTile(texType, y, outer.glMap.zoomIndex + zoomOffset);
      }

    }

    @Override
    public Tile obtainTile() {
        return outer.overlay != null ? outer.overlay.pollReady() : null;
    }

    @Override
    public float[] pixelToCoordinate(int x, int y, int zoomLevel) {
        // The zoomLevel argument is not passed on; the renderer's zoomIndex decides the level.
        if (outer.overlay != null) {
         Coordinate point = outer.overlay.pointAt(x, y, outer.glMap.zoomIndex);
         if (point != null) {
            return new float[] { (float)point.getLatitude(), (float)point.getLongitude() };
         }
      }

        return null;
    }

    @Override
    public int[] coordinateToPixel(float lat, float lon, int zoomLevel) {
        return outer.overlay != null ? outer.overlay.pointToTile(lat, lon, outer.glMap.zoomIndex) : null;
    }

    @Override
    public boolean highlightAt(int zoomIndex, float lat, float lon) {
        this.owner.onHighlight(zoomIndex, lat, lon);
        // Reports true whatever onHighlight decides about showing a hint.
        return true;
    }

    @Override
    public void setAltitudeText(int zoom) {
        // Forwards only changes, so a repeated report of the same zoom does not reach the screen
        // again; lastZoomLevel starts at 0, so a first report of 0 is not forwarded.
        if (outer.lastZoomLevel != zoom) {
            outer.applyScale(zoom);
         outer.lastZoomLevel = zoom;
      }

    }

    @Override
    public byte[] a(String name) {
        byte[] bytes;
        // A failed icon load is logged and yields null rather than an exception.
        try {
            bytes = IconLoader.readIconBytes(name, true);
      } catch (Exception e) {
            Logger.logErrorWithTrace("load byte icon faild", e);
         bytes = null;
      }

        return bytes;
    }

    @Override
    public void b(String event) {
    }
}
