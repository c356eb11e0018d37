/*
 * Base for map views that share one static screen, map and anchor state. Every constructed view
 * joins the static instances list. updateMapBounds sets the screen and map sizes and then
 * refreshes every view. scrollTo clamps a centre point, works out the visible top-left and the
 * edge offsets, and hands them to setAnchor. setAnchor stores the anchor and has syncAnchors push
 * it to the other enabled, zoomable views.
 */
package unnamed;

import java.util.Vector;

public abstract class MapView2 implements MapOverlay
{
	/**
	 * Screen and scroll state is static, so all views see the same anchor, offsets and sizes; only
	 * zoom, visibility and the last-seen anchor copies are per view.
	 */
	static boolean rotationEnabled = false;
	public static int rotationAmount = 0;
	/**
	 * Half the difference between screen width and height, set by updateMapBounds; used to shift
	 * coordinates when the display is rotated.
	 */
	protected static int halfDiff = 0;
	public static boolean clippedX;
	public static boolean clippedY;
	protected static int anchorX;
	protected static int anchorY;
	protected static int offsetX;
	protected static int offsetY;
	protected static int mapHeight;
	protected static int mapWidth;
	public static int screenHeight;
	public static int screenWidth;
	public static int halfWidth;
	public static int halfHeight;
	public static int tileKey;
	public static MapDescriptor activeMap;
	public static boolean repaintEnabled = true;
	protected static Vector instances;
	public static boolean centeredMode = true;
	public static boolean flagY = false;
	static boolean wrapEnabled = false;
	public static int minPadding = 6;
	protected int zoomLevel = 1;
	/**
	 * Last anchor and offsets this view received through syncAnchors, compared there to skip views
	 * that are already current.
	 */
	protected int lastAnchorX;
	protected int lastAnchorY;
	protected int lastOffsetX;
	protected int lastOffsetY;
	private int lastRotation;
	protected boolean visible;
	protected ProgressListener parent;
	protected static float zoomFactor;

	public MapView2(ProgressListener parent)
	{
		this.parent = parent;
		if (instances == null)
			instances = new Vector();
		if (!instances.contains(this))
			instances.addElement(this);
	}
	
	/**
	 * Relies on updateMapBounds to create the instances list before the view adds itself.
	 */
	protected MapView2(ProgressListener parent, MapDescriptor m) {
		this.parent = parent;
		updateMapBounds(0, 0, m);
		if (!instances.contains(this))
			instances.addElement(this);
	}
	
	public boolean isZoomable() {
		return false;
	}
	
	public boolean isRotatable() {
		return false;
	}
	
	public void refresh() {
	}
	
	/**
	 * Padding scales with the shorter side but never drops below 6; a 1080x1920 screen gives
	 * 1080/50 = 21.
	 */
	public static void setSize(int w,int h) {
		screenHeight = h;
		screenWidth = w;
		minPadding = Math.max( 6, Math.min(screenWidth, screenHeight)/50);
	}
	
	@Override
	public void viewSizeChanged(int x,int y){		
		setSize(x,y);
	}
	
	/**
	 * A zero w or h keeps the current screen size and changes only the map size. The map size is
	 * raised to at least the screen size, so scroll limits are never smaller than the screen. For
	 * 480x800, halfDiff is (800-480)/2 = 160.
	 */
	public static void updateMapBounds(int w,int h,MapDescriptor m) {
		if (instances == null)
			instances = new Vector();
		if (w != 0 && h != 0) {
			screenWidth = w;
			screenHeight = h;
			halfWidth = screenWidth / 2;
			halfHeight = screenHeight / 2;
			if (screenHeight > screenWidth)
				halfDiff = (screenHeight - screenWidth) / 2;
			else
				halfDiff = (screenWidth - screenHeight) / 2;
		}
		if (m != null) {
			mapHeight = m.height < MapView2.screenHeight ? MapView2.screenHeight : m.height;
			mapWidth = m.width < MapView2.screenWidth ? MapView2.screenWidth : m.width;
		}
		int localSize = instances.size();
		for (int i = 0; i < localSize; i++) {
			MapView2 o = ((MapView2)instances.elementAt(i));
			if (o != null)
				o.refresh();
		}
	}

	public static void clearAll() {
		if (instances != null) {
			instances.removeAllElements();
			instances = null;
			activeMap = null;
		}
	}

	public static boolean anyZoomed() {
		int localSize = instances.size();
		for (int i = 0; i < localSize; i++)
			if (((MapView2)instances.elementAt(i)).isZoomed())
				return true;
		return false;
	}

	protected synchronized void syncAnchors() {
		int n = instances == null ? 0 : instances.size();
		// Returns early with no views, or while an animation is shown on the current screen.
		if (n == 0 || GameMain.instance != null && GameMain.instance.currentScreen.hasActiveScreen()
				&& GameMain.instance.currentScreen.isShowing())
			return;
		// Each target's last-seen values are copied before applyAnchor, so the nested setAnchor
		// and syncAnchors call finds them equal and the propagation ends.
		for (int i = 0; i < n; ++i) {
			MapView2 mv = (MapView2)instances.elementAt(i);
			if (mv != this && mv.isEnabled() && mv.isZoomable() && (anchorX != mv.lastAnchorX || anchorY != mv.lastAnchorY 
					|| offsetX != mv.lastOffsetX || offsetY != mv.lastOffsetY)) {
				mv.lastAnchorX = anchorX;
				mv.lastAnchorY = anchorY;
				mv.lastOffsetX = offsetX;
				mv.lastOffsetY = offsetY;
				mv.applyAnchor();
			}
		}
	}
	
	public Coordinate getGeoPoint() {
		return null;
	}
	
	public int[] toPixels(Coordinate gp) {
		return null;
	}

	/**
	 * Clamps the centre to the map, with clippedX and clippedY telling which side hit the far
	 * edge. For example, x = 100 with halfWidth 240 gives left = -140, so offsetX = -140 and left
	 * becomes 0. Overflow past the right or bottom edge only zeroes the offsets. tileKey, when
	 * updated, is left XOR top of the clamped corner.
	 */
	public synchronized boolean scrollTo(int x, int y, boolean updateKey) {
		boolean result = true;
		if(x < 0) {
			x = 0;
		}

		if(y < 0) {
			y = 0;
		}

		clippedX = x > mapWidth ? true : false;
		if(clippedX) {
			x = mapWidth;
		}

		clippedY = y > mapHeight ? true : false;
		if(clippedY) {
			y = mapHeight;
		}

		int left = x - halfWidth;
		int top = y - halfHeight;
		int right = x + halfWidth;
		int bottom = y + halfHeight;
		int maxX = mapWidth;
		int maxY = mapHeight;
		int width = screenWidth;
		int height = screenHeight;
		int shiftX = 0;
		int shiftY = 0;
		// With rotation on, the longer axis loses halfDiff from its limit and the offset for that
		// axis is shifted by halfDiff.
		if(MapView2.rotationEnabled) {
			if(screenHeight > screenWidth) {
				maxX -= MapView2.halfDiff;
				shiftX = MapView2.halfDiff;
			}
			else {
				maxY -= MapView2.halfDiff;
				shiftY = MapView2.halfDiff;
			}
		}

		if(left >= 0 && top >= 0 && right <= maxX && bottom <= maxY) {
			// When the view lies fully inside, a nonzero rotationAmount is turned into an offset
			// along the axis chosen by the compass mode (3, 5 and 6 are handled), with 0 used for
			// any other mode.
			if(MapView2.rotationAmount != 0) {
				switch(CompassHeading.getMode()) {
				case 0:
					MapView2.offsetX = 0;
					MapView2.offsetY = -MapView2.rotationAmount;
					break;
				case 3:
					MapView2.offsetX = 0;
					MapView2.offsetY = MapView2.rotationAmount;
					break;
				case 5:
					MapView2.offsetX = -MapView2.rotationAmount;
					MapView2.offsetY = 0;
					break;
				case 6:
					MapView2.offsetX = MapView2.rotationAmount;
					MapView2.offsetY = 0;
					break;
				default:
					MapView2.offsetX = 0;
					MapView2.offsetY = 0;
					break;
				}
			}
			else {
				MapView2.offsetX = 0;
				MapView2.offsetY = 0;
			}
		}
		else if(left < 0 && top < 0) {
			MapView2.offsetX = left - shiftX;
			MapView2.offsetY = top - shiftY;
			top = 0;
			left = 0;
		}
		else if(left < 0) {
			MapView2.offsetX = left - shiftX;
			MapView2.offsetY = 0;
			left = 0;
		}
		else if(top < 0) {
			MapView2.offsetY = top - shiftY;
			MapView2.offsetX = 0;
			top = 0;
		}
		else {
			MapView2.offsetX = 0;
			MapView2.offsetY = 0;
		}

		if(updateKey) {
			MapView2.tileKey = left ^ top;
		}

		return (left == -1 || !this.setAnchor(left, top)) ? false : result;
	}
	
	/**
	 * Screen centre in map pixels: anchor plus half width plus offset, with halfDiff added back
	 * only for a negative offset on a rotated portrait screen.
	 */
	public int getScreenX() {
		int x = MapView2.offsetX == 0 ? MapView2.anchorX + MapView2.halfWidth : (MapView2.offsetX >= 0 ? MapView2.anchorX + MapView2.halfWidth + MapView2.offsetX : (MapView2.screenHeight <= MapView2.screenWidth || !MapView2.rotationEnabled ? MapView2.anchorX + MapView2.halfWidth + MapView2.offsetX : MapView2.anchorX + MapView2.halfWidth + MapView2.offsetX + MapView2.halfDiff));
		return x;
	}

	public int getScreenY() {
		int y = MapView2.offsetY == 0 ? MapView2.anchorY + MapView2.halfHeight : (MapView2.offsetY >= 0 ? MapView2.anchorY + MapView2.halfHeight + MapView2.offsetY : (MapView2.screenHeight >= MapView2.screenWidth || !MapView2.rotationEnabled ? MapView2.anchorY + MapView2.halfHeight + MapView2.offsetY : MapView2.anchorY + MapView2.halfHeight + MapView2.offsetY + MapView2.halfDiff));
		return y;
	}
	
	public synchronized void applyAnchor()
	{
		try{
			setAnchor(anchorX,anchorY);
		}catch (Exception e) {
			Logger.logErrorWithTrace("setAnchor faild X:" + anchorX + ", Y:" + anchorY, e);
		}
	}

	/**
	 * Always returns true here; a view that overrides it can return false to make scrollTo fail.
	 */
	public synchronized boolean setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
		syncAnchors();
		return true;
	}
	
	public static int getLeft() {
		int left = MapView2.offsetX == 0 ? MapView2.anchorX : (MapView2.offsetX >= 0 ? MapView2.anchorX + MapView2.offsetX : (MapView2.screenHeight <= MapView2.screenWidth ? MapView2.anchorX + MapView2.offsetX : MapView2.anchorX + MapView2.offsetX + MapView2.halfDiff));
		return left;
	}

	public static int getTop() {
		int top = MapView2.offsetY == 0 ? MapView2.anchorY : (MapView2.offsetY >= 0 ? MapView2.anchorY + MapView2.offsetY : (MapView2.screenHeight <= MapView2.screenWidth ? MapView2.anchorY + MapView2.offsetY + MapView2.halfDiff : MapView2.anchorY + MapView2.offsetY));
		return top;
	}
	
	@Override
	public boolean mousePressed(int x,int y)	{
		return false;
	}
	
	@Override
	public boolean mouseReleased(int x,int y){
		return false;
	}
	
	public boolean handleDrag(int distX, int distY) {
		return false;
	}
		
	@Override
	public void setEnabled(boolean enabled) {
		visible = enabled;
	}

	@Override
	public boolean isEnabled() {
		return visible;
	}

	/**
	 * Values of 16 or more are ignored, and values below 2 count as not zoomed.
	 */
	public void setZoomLevel(int v) {
		if (v < 16)
			zoomLevel = v;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public boolean isZoomed() {
		return zoomLevel > 1;
	}
	
	/**
	 * Mode 3 mirrors both axes, while modes 5 and 6 swap the axes and correct by halfDiff in a
	 * direction that depends on orientation. The point is then zoomed about the screen centre. The
	 * return value is true only when the mode differs from the last call, so callers can detect a
	 * change.
	 */
	public boolean rotateCoords(int[] pixel) {
		boolean result = true;
		int tmp = pixel[0];
		int y = pixel[1];
		int mode;
		if(CompassHeading.compensate) {
			mode = CompassHeading.getMode();
		}
		else {
			mode = 0;
		}

		switch(mode) {
			case 3: {
				pixel[0] = MapView2.screenWidth - tmp;
				pixel[1] = MapView2.screenHeight - y;
				break;
			}
			case 5: {
				if(MapView2.screenHeight > MapView2.screenWidth) {
					pixel[0] = MapView2.screenHeight - y - MapView2.halfDiff;
					pixel[1] = tmp + MapView2.halfDiff;
				}
				else {
					pixel[0] = MapView2.screenHeight - y + MapView2.halfDiff;
					pixel[1] = tmp - MapView2.halfDiff;
				}
				break;
			}
			case 6: {
				if(MapView2.screenHeight > MapView2.screenWidth) {
					pixel[0] = y - MapView2.halfDiff;
					pixel[1] = MapView2.screenWidth - tmp + MapView2.halfDiff;
				}
				else {
					pixel[0] = y + MapView2.halfDiff;
					pixel[1] = MapView2.screenWidth - tmp - MapView2.halfDiff;
				}
				break;
			}
			default: {
				break;
			}
		}
		if(this.zoomLevel > 1) {
			pixel[0] = this.scaleCoord(pixel[0], MapView2.screenWidth);
			pixel[1] = this.scaleCoord(pixel[1], MapView2.screenHeight);
		}
		if (this.lastRotation != mode) {
			this.lastRotation = mode;
		} else {
			result = false;
		}
		return result;
	}

	public void onMoved(int left, int top, boolean force) {
	}
	
	public void onLayout() {
	}
	
	/**
	 * Stretches the distance from the centre by zoomLevel; with size 480, coordinate 300 and zoom
	 * 2 the result is 240 + 60 * 2 = 360.
	 */
	private int scaleCoord(int coord, int size) {
		if (this.zoomLevel > 1) {
			int half = size / 2;
			coord = half + (coord - half) * this.zoomLevel;
		}
		return coord;
	}
	
	/**
	 * Removing the last view also drops activeMap.
	 */
	public void removeInstance() {
		if (instances != null) {
			instances.removeElement(this);
			if (instances.isEmpty())
				activeMap = null;
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		removeInstance();
	}


}
