package fendelor.map;

/**
 * What the map3d stand-in (stubs/native/map3d.c) keeps and no GLMap method reads back, for the
 * tests to check that the app's values reach the renderer.
 */
public final class Map3DStandIn {

	private Map3DStandIn() {
	}

	/** The date and time last given to nativeSetDateTimeUTC: year, month, day, hour, minute. */
	public static native int[] dateTimeUTC();
}
