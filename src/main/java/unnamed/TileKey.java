package unnamed;

/**
 * Licence key of a product: the content id in data, and in offset the cached result of
 * LicenseManager.hasLicense (0 not checked, 1 no licence, 2 licensed).
 */
public class TileKey extends ByteHolder {
	public int offset;

	public TileKey(String contentId) {
		super(contentId);
	}

	/**
	 * Forgets the cached licence check, so the next hasLicense looks again.
	 */
	public void reset() {
		offset = 0;
	}
}
