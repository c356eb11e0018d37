package unnamed;

/**
 * interface for orientation listener
 */
public interface OrientationListener {
    /**
     * Values are the accelerometer axes after correction for display rotation.
     */
    void onOrientationChanged( float x, float y, float z );
}
