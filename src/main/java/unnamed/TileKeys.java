package unnamed;

/**
 * Licence registry (LicenseManager) and the product keys it checks licences against.
 * <p>
 * The content ids of the products are not part of the sources. The ids below are placeholders
 * (the ASCII bytes of a product code): no issued licence carries them, so every licence check
 * keeps failing until the real ids are filled in.
 */
public interface TileKeys {

	TileKey NET_KEY_1 = new TileKey("503031");   // "P01"
	TileKey NET_KEY_2 = new TileKey("503035");   // "P05"
	TileKey NET_KEY_3 = new TileKey("4E3033");   // "N03"
	TileKey NET_KEY_4 = new TileKey("4E3034");   // "N04"

	TileKey BASE_KEY_1 = new TileKey("423031");  // "B01"
	TileKey BASE_KEY_2 = new TileKey("503038");  // "P08"
	TileKey BASE_KEY_3 = new TileKey("503039");  // "P09"
	TileKey BASE_KEY_4 = new TileKey("503130");  // "P10"
	TileKey BASE_KEY_5 = new TileKey("503037");  // "P07"

	TileKey ALT_KEY_1 = new TileKey("413031");   // "A01"
	TileKey ALT_KEY_2 = new TileKey("503131");   // "P11"
	TileKey ALT_KEY_3 = new TileKey("503132");   // "P12"
	TileKey ALT_KEY_4 = new TileKey("503133");   // "P13"
	TileKey ALT_KEY_5 = new TileKey("503134");   // "P14"

	/** True with a licence for the base product. */
	boolean isValid();

	/** The licences stored for the content id, all licences for null. */
	TileInfo[] parseTiles(byte[] contentId);

	/** Asks the user for a licence code. */
	void clear();
}
