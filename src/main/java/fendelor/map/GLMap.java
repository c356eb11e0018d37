/*
 * Drives a native OpenGL map renderer from an Android GLSurfaceView that acts as its own renderer.
 * onSurfaceCreated passes the screen size, density and the names of the Java callback methods to
 * nativeInitGL, sets up 3D state and the base map from the screen's first layer, then builds the
 * tile atlas from the second layer through setMapSource. Each onDrawFrame takes at most one tile
 * from the subclass, uploads its bitmaps into a new texture, and hands the texture slot and tile
 * position to nativeDrawIteration. The call* methods forward native requests to abstract methods
 * that subclasses implement. renderActive and destroyed gate drawing; clearing renderActive makes
 * the next frame tear the native side down.
 */
package fendelor.map;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MIDlet;

import unnamed.GameMain;
import unnamed.IconLoader;
import unnamed.Logger;
import unnamed.MapBundle;
import unnamed.MapPauseTask;
import unnamed.MapRestartTask;
import unnamed.MapShowTask;
import unnamed.MapStyle;
import unnamed.ValueHolder;
import unnamed.MapDescriptor;
import unnamed.PropertyManager;
import unnamed.ReferencePoint;
import unnamed.MapDescriptor2;
import unnamed.TextureUtil;
import unnamed.Tile;
import unnamed.TrackSource;

public abstract class GLMap extends GLSurfaceView implements GLSurfaceView.Renderer, ValueHolder
{
	/**
	 * Camera offsets passed to nativeDrawIteration on every drawn frame; setOffset stores them
	 * divided by 5, with x and y negated.
	 */
	public double offsetX = 0;
	public double offsetY = 0;
	public double offsetZ = 0;
	public int	  rotation = 0;

	/**
	 * Scale index chosen by setMapSource; onDrawFrame subtracts it from each tile's mapIndex to
	 * get the level passed to native code.
	 */
	public int    zoomIndex = 0;
	/**
	 * Scale last given to setMapSource; a value above 1 lowers zoomIndex by one.
	 */
	public int    tileScale = 1;

	/**
	 * When false, the next onDrawFrame calls destroyRenderer instead of drawing; setMapSource sets
	 * it back to true.
	 */
	private boolean         renderActive = true;
	private boolean         surfaceSized   = false;

	/**
	 * Set by destroyRenderer and reported through hasValue; while true, onDrawFrame does nothing
	 * and onSurfaceChanged skips resizing.
	 */
	public boolean destroyed    = false;
	public boolean surfaceReady = false;

	/**
	 * Set by requestResume so that the next drawn frame calls nativeOnResume on the GL thread; it
	 * is cleared right after that call.
	 */
	private boolean         resume_neeeded = false;

	private int[]              id             = new int[1];
	/**
	 * Last bundle given to setMapSource, compared by reference to skip a repeated setup.
	 */
	private MapBundle          bundle         = null;
	private MapStyle           screen;

	/**
	 * Static setter that returns the value it stored, so it can be used inside an expression.
	 */
	public static boolean setRenderActive(GLMap map, boolean active) {
		map.renderActive = active;
		return active;
	}

	public void setMapSource(MapBundle bnd, int scale){
		// Returns early when the same bundle and scale are set again, so the native atlas is not
		// rebuilt, and when there is no bundle.
		if (bundle == bnd && scale == tileScale) return; bundle = bnd; tileScale = scale;
		if (bnd == null) return;
		// auflg is 0 for the two names checked ignoring case and 1 for every other bundle; it is
		// passed to native code and also lowers zoomIndex by one.
		final MapDescriptor mapinfo; final int auflg; final String name = bnd.getObjectName();
		auflg = (name.equalsIgnoreCase("OpenCycleMap") ||(name.equalsIgnoreCase("OpenStreetMap")))?0:1;
		final int[] mapz = bnd.getMapScales();
		// Picks the first scale whose width per degree of longitude span is at most 5841.649. If
		// none matches, zoomIndex keeps its previous value.
		for (int i=0; i< mapz.length; i++){
			MapDescriptor proj = bnd.getMapDescriptor(i); 
			final ReferencePoint rpc2 = proj.getDetails().projection.referenceSection.points[0], rpc3 = proj.getDetails().projection.referenceSection.points[2];
			final double left = rpc2.worldCoordinate.getLongitude(), right = rpc3.worldCoordinate.getLongitude();
			// Longitude span between the first and third reference points of this scale.
			float mscale = (float) (right-left);
			if ((proj.width/mscale)<= 5841.649f){
				zoomIndex = i; break;
			}
		}
		// Example: if the loop picked index 2 and scale is above 1 and auflg is 1, zoomIndex
		// becomes 0; starting from index 1 it would reach -1 and is clamped to 0.
		if (scale > 1) zoomIndex--;
		if (auflg > 0) zoomIndex--;
		if (zoomIndex < 0) zoomIndex = 0;
		mapinfo = bnd.getMapDescriptor(zoomIndex);
		final ReferencePoint rpc1 = mapinfo.getDetails().projection.referenceSection.points[0], rpc3 = mapinfo.getDetails().projection.referenceSection.points[2];
		final double planet_lat1 = rpc1.worldCoordinate.getLatitude(), planet_lon1 = rpc1.worldCoordinate.getLongitude(), planet_lat2 = rpc3.worldCoordinate.getLatitude(), planet_lon2 = rpc3.worldCoordinate.getLongitude();
		// Defaults used when a property cannot be read: no tile cache, empty store path, height
		// factor of 100 percent.
		boolean load_tile_store = false; String store_name = ""; float heightfactor_percent = 100.0f;

		try{
			load_tile_store = PropertyManager.getInstance().getBoolean ("prop_3d_usecache");
		}catch(Exception e1){}

		try{
			// The cache directory sits beside the last slash of the display name, so a name of
			// maps/region/file gives maps/region/cache; if the name has no slash or the directory
			// cannot be made, caching is turned off.
			store_name      = bundle.getDisplayName(false); store_name = store_name.substring(0,store_name.lastIndexOf("/"))+"/"+"cache";
			(new TrackSource(store_name,true)).makeDirectory();}catch(Exception exp){load_tile_store = false;};

		try{
			// The property is a percentage; it is divided by 100 below, so 150 gives a height
			// factor of 1.5.
			heightfactor_percent = PropertyManager.getInstance().getInt("prop_3d_heightfactor");
		}catch(Exception e2){}
		
		// Builds the native atlas from the chosen scale's pixel size, tile grid and corner
		// coordinates.
		nativeInitAtlas("",mapinfo.width,mapinfo.height, mapinfo.getDetails().tiledColumns,mapinfo.getDetails().tiledRows,  heightfactor_percent/100.0d,    planet_lat1, planet_lon1, planet_lat2, planet_lon2, 
				scale, auflg, load_tile_store, store_name);
		renderActive = true;
	}

	/* Konstruktor */
	public GLMap(MapStyle screen, int scale)
	{
		// Uses the shared MIDlet context as the view context; this object is its own renderer and
		// frames are drawn continuously.
		super(MIDlet.a());
		this.surfaceReady = false;
		this.tileScale = scale; this.screen = screen;
		setRenderer(this);
		setFocusableInTouchMode(true);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}
	@Override
	public int  getValue()  { return 0; }
	@Override
	public boolean hasValue() { return destroyed; }
	
	public void setOffset(float offsetX, float offsetY, float offsetZ) {
		this.offsetX = ( -offsetX/5.0f);
		this.offsetY = ( -offsetY/5.0f);
		this.offsetZ = ( offsetZ/5.0f);
	}

	@Override
	public void onSurfaceCreated(GL10 unused,EGLConfig cfg) //init
	{
		// A second surface creation first tears down the old renderer. destroyed and the
		// remembered bundle are then cleared, so frames are drawn and the atlas is rebuilt.
		if (surfaceReady) destroyRenderer();
		destroyed = false; bundle = null;
		setRenderMode(RENDERMODE_CONTINUOUSLY);

		 // The first layer is cast to MapDescriptor and the second to MapBundle; a layer of
		 // another type makes the cast throw.
		 MapDescriptor2[] view = screen.getLayers();
		 final MapDescriptor proj = (MapDescriptor)view[0];
		 // names of the Java callbacks that the native side looks up by name
		 final String[] iface = new String[10];
		 try {
			 // getMethod checks that each callback exists with these parameter types; if a lookup
			 // throws, that entry and all later ones stay null.
			 iface[0] = GLMap.class.getMethod("b", String.class).getName();
			 iface[1] = GLMap.class.getMethod("callRequestTile", int.class, int.class, long.class).getName();
			 iface[2] = GLMap.class.getMethod("a", String.class).getName();
			 iface[3] = GLMap.class.getMethod("callSetAltitudeTxt",int.class).getName();
			 iface[4] = GLMap.class.getMethod("callHL", int.class, float.class, float.class).getName();
			 iface[5] = GLMap.class.getMethod("callToCoordinate", int.class, int.class, int.class).getName();
			 iface[6] = GLMap.class.getMethod("callRequestTexTile", int.class, int.class, int.class).getName();
			 iface[7] = GLMap.class.getMethod("callToPixel", float.class, float.class, int.class).getName();
			 iface[8] = GLMap.class.getMethod("callBreakTexTile", int.class, int.class, int.class).getName();
			 iface[9] = GLMap.class.getMethod("callBreakTexTileAll").getName();
		 } catch (NoSuchMethodException noSuchMethodException) {
		 } catch (SecurityException securityException) {
		 } 
		// Native set-up order: GL with size, density and callback names, then 3D state, then the
		// base map, then the atlas through setMapSource.
		nativeInitGL(screen.getScreenWidth(), screen.getScreenHeight(), screen.getDensity(), iface);
		nativeInit3D();
		final ReferencePoint rpc1 = proj.getDetails().projection.referenceSection.points[0], rpc2 = proj.getDetails().projection.referenceSection.points[2];
		nativeInitMap(proj.getDetails().path, proj.width, proj.height,  proj.getDetails().tiledColumns,proj.getDetails().tiledRows,  proj.getDetails().scale,     rpc1.worldCoordinate.getLatitude(), rpc1.worldCoordinate.getLongitude(), rpc2.worldCoordinate.getLatitude(), rpc2.worldCoordinate.getLongitude());
		// bundle was cleared above, so any non-null bundle here passes the early return and the
		// atlas is rebuilt.
		setMapSource((MapBundle)view[1], tileScale);
		surfaceReady = true;
	}

	@Override
	public void onSurfaceChanged(GL10 unused,int width, int height)
	{
		// Resizing is skipped before onSurfaceCreated has finished and after a teardown;
		// surfaceSized records that a resize reached native code.
		if(surfaceReady && renderActive && !destroyed){
			unused.glViewport(0,0,width,height);
			nativeResize(width, height);
			surfaceSized = true;
		}
	}

	@Override
	public void onDrawFrame(GL10 unused)
	{

		if(!destroyed) {
			if(renderActive){
				final Tile tile;
				tile = acquireTile(unused);
				if (tile != null){
					// The level argument is relative to zoomIndex, e.g. mapIndex 5 with zoomIndex
					// 3 gives 2; the call below passes -1 for every tile argument when no new
					// texture is ready.
					nativeDrawIteration(offsetX, offsetY, offsetZ, rotation, tile.slot, tile.tileX, tile.tileY, tile.mapIndex - zoomIndex);
				} else {
					nativeDrawIteration(offsetX, offsetY, offsetZ, rotation, -1, -1, -1, -1);
				}

				if (resume_neeeded){ nativeOnResume(); resume_neeeded = false;};
				} else {
						destroyRenderer();
					 }
		}
	}

	/**
	 * Returns a tile only when it carries a bitmap; a new GL texture is then created and filled
	 * while holding the tile's loader monitor, otherwise null is returned.
	 */
	private Tile acquireTile(GL10 gl) {
		Tile tile = obtainTile();
		if (tile != null && tile.image != null && tile.image.bitmap != null) {
			tile.slot = TextureUtil.createTexture(gl);
			synchronized (tile.loader) {
				uploadTiles(tile);
			}
		} else tile = null;

		return tile;
	}
	
	public abstract boolean          highlightAt(int pressIndex, float x2, float y2);
	public abstract void             setAltitudeText(int i);
	public abstract float[]          pixelToCoordinate(int x, int y, int userData);
	public abstract void             requestTexTile(int l, int h, int i);
	public abstract String           buildTileKey(int l, int h, long userData);
	public abstract Tile             obtainTile();
	public abstract void             breakTexTile(int l, int h, int i);
	public abstract int[]            coordinateToPixel(float longitude, float latitude, int s);
	public abstract void             clearTextureTiles();
	
	/**
	 * Pause and show run as tasks on the UI thread.
	 */
	public         void                 requestPause(){
		((MIDlet) MIDlet.a).runOnUiThread(new MapPauseTask(this));
	}
	public         void                 requestResume(){
		((MIDlet) MIDlet.a).runOnUiThread(new MapShowTask(this));
		// nativeOnResume itself is deferred to the next drawn frame.
		resume_neeeded =true;}
	public         void                 runInBackground(){
		GameMain.runOnUi(new MapRestartTask(this));
	}

	/**
	 * Does nothing once destroyed. A frame is requested in continuous mode before the native
	 * clean-up, then rendering switches to on-demand; surfaceReady false keeps the next
	 * onSurfaceCreated from tearing down again.
	 */
	public         void                 destroyRenderer(){
		if (!destroyed){
			renderActive = false;
			setRenderMode(RENDERMODE_CONTINUOUSLY);
			requestRender();
			this.nativeOnDestroy(); // native "clean up"
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			surfaceReady   = false;
			destroyed      = true;
		}
	}

	// called from native code, looked up by name
	public         byte[]               a(String source){
		// Returns the icon bytes, or null after logging when reading fails.
		byte[] d = null;
		try{
			d = IconLoader.readIconBytes(source,true);
		} catch (Exception exc){Logger.logErrorWithTrace("load byte icon faild",exc);d = null;};
			return d;}

	public void uploadTiles(Tile tile) {
		if (tile.image != null) {
			// Loads each scaled bitmap into the 2D texture target as level i, then releases the
			// tile.
			for (int i = 0; i < tile.image.scaleCount; i++)
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, (Bitmap) tile.image.scaledBitmaps[i], 0);
			tile.release();
		}
	}

	// called from native code, looked up by name
	public void b(String value){
	}

	@Override
	public String toString(){
		return "GLMap";
	}

	/**
	 * Each call* method named in iface forwards straight to the matching abstract method.
	 */
	public String callRequestTile(int tx, int ty, long laction) {
		return buildTileKey(tx, ty, laction);
	}

	public boolean callHL(int id, float tx, float ty) { return highlightAt(id, tx, ty); }

	public void callSetAltitudeTxt(int h) {
		setAltitudeText(h);
	}

	public float[] callToCoordinate(int x, int y, int z) {
		return pixelToCoordinate(x, y, z);
	}

	public void callRequestTexTile(int l, int h, int laction) {
		requestTexTile(l, h, laction);
	}

	public int[] callToPixel(float longer, float lata, int z) {
		return coordinateToPixel(longer, lata, z);
	}

	public void callBreakTexTile(int h, int laction, int j) {
		breakTexTile(h, laction, j);
	}

	public void callBreakTexTileAll() {
		clearTextureTiles();
	}


	//nativen methoden, verhalten und parameter entsprechen den jni(.so) methoden
	public native void nativeInit3D();
	public native void nativeDrawIteration(double offsX, double offsY, double offsZoom, int rotate, int textureId, int l, int c, int z);
	public native void nativeInitAtlas(String mapZipName, int base_x, int base_y, int gridplanet_x, int gridplanet_y, double heightfactor, double slat1, double slon1, double slat2, double slon2, int tileScale, int auflognumber, boolean useTileStore, String pathToFs);
	public native void nativeInitMap(String bitsource, int base_x, int base_y, int numtiles_x, int numtiles_y, double m_pix_scale_range_high, double ldx, double ldy, double rdx, double rdy);
	public native void nativeSetDateTimeUTC(int year, int month, int date, int hour, int minute);
	public native void nativeSetLocationLatLon(float lat, float lon);
	public native float nativeGetLocationLat();
	public native float nativeGetLocationLon();
	public native void nativeSetMode(int mode, int value);
	public native int nativeGetCameraHeight();
	public native void nativeCloseTrack();
	public native void nativeSetTrack(float[] lata, float[] lona, String[] names);
	public native void nativeInitGL(int sizex, int sizey, int density ,String[] iface_methods_names);
	public native void nativeScale(int value_percent);
	public native void nativeOnResume();
	public native void nativeOnDestroy();
	public native void nativeOnPause();
	public native void nativeResize(int windowWidth, int windowHeight);
	public native void nativeSetTouch(int pointer, int action, int x, int y, float z, float velocity, int id);
	public native void nativeNotifyTile(String name, String action);
}
