package unnamed;

/**
 * A stored or received licence: the content id it unlocks, its area, its content key, its end time
 * and its licence code. LicenseRecord and SignedLicense implement it.
 */
public interface TileInfo {

	public abstract byte[] getPayload();

	public abstract BoundingBox getBounds();

	public abstract byte[] getData();

	/**
	 * End of the validity window in ms; 0 when the licence does not end.
	 */
	public abstract long readDeviceId();

	public abstract int getVersion();
}
