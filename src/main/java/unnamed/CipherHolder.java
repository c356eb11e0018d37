package unnamed;

/**
 * Key source for the tiles of an encrypted map. The keystream key comes from where the map's
 * encryption mode says: mode 1 from this device's key, mode 3 from the licence stored for the
 * map's content id, mode 4 from the content id scrambled with the remote key number (number 1
 * means this device's key). Without that key material no cipher is handed out.
 */
public class CipherHolder {
	private final int mode;
	private final byte[] key;
	private final int remoteKeyNr;

	/**
	 * keyId is the device key checksum the map is bound to; MapDescriptor.writeBody checks it
	 * before a map is opened, the keystream itself needs only the key bytes.
	 */
	public CipherHolder(int mode, byte[] key, int keyId, int remoteKeyNr) {
		this.mode = mode;
		this.key = key;
		this.remoteKeyNr = remoteKeyNr;
	}

	/**
	 * A fresh keystream positioned at the start of a tile, or null when the key is not available
	 * (no licence for the content id, no device key).
	 */
	public StreamCipher newCipher() {
		StreamCipher cipher = new StreamCipher();
		switch (mode) {
			case 3:
				return LicenseManager.getInstance().buildRequest(cipher, key);
			case 4:
				if (remoteKeyNr != 1) {
					try {
						cipher.setKey(XorScrambler.buildResult(key, remoteKeyNr).data, 0);
						return cipher;
					} catch (Exception e) {
						Logger.logErrorMessage("Could not create ContentKey!");
						return null;
					}
				}
				return LicenseManager.getInstance().buildRequest(cipher, null);
			case 1:
				return LicenseManager.getInstance().buildRequest(cipher, null);
			default:
				return null;
		}
	}
}
