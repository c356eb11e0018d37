/*
 * Resolves named application folders under the "navbr" storage root. The superclass is asked
 * first, and only a null answer leads to the known names below. Each of these is created or
 * checked under the saved app path, using its key as the folder name. "maps" alone goes through
 * ensureFolderChecked with a vendor flag from DeviceInfo2.isVendor(2). Any other name raises a
 * FormattedException carrying UnknownDirectoryError.
 */
package unnamed;

import java.io.IOException;

/**
 * Class to resolve the applications folders
 */
public class NavbrResourceLoader extends StorageRoot {

	/**
	 * Constructor
	 */
	public NavbrResourceLoader() {
		super("navbr", PropertyManager.getInstance());
	}
	
	@Override
	public String resolvePath(String path) throws IOException, FormattedException {
		String result = super.resolvePath(path);

		if (result == null) {
			if (path.equals("maps")) {
				boolean isBbPlus = DeviceInfo2.isVendor(2);

				result = ensureFolderChecked("maps", getSavedAppPath(),
						"maps", false, isBbPlus);
			} else if (path.equals("atlas")) {
				result = ensureFolder("atlas", getSavedAppPath(),
						"atlas", false);
			} else if (path.equals("tracks")) {
				result = ensureFolder("tracks", getSavedAppPath(),
						"tracks", false);
			} else if (path.equals("nms")) {
				result = ensureFolder("nms", getSavedAppPath(),
						"nms", false);
			} else if (path.equals("touren")) {
				result = ensureFolder("touren", getSavedAppPath(),
						"touren", false);
			} else if (path.equals("pois")) {
				result = ensureFolder("pois", getSavedAppPath(),
						"pois", false);
			} else if (path.equals("sounds")) {
				result = ensureFolder("sounds", getSavedAppPath(),
						"sounds", false);
			} else if (path.equals("net")) {
				result = ensureFolder("net", getSavedAppPath(),
						"net", false);
			} else if (path.equals("db")) {
				result = ensureFolder("db", getSavedAppPath(),
						"db", false);
			} else if (path.equals("net/locationdb")) {
				// "net/locationdb" is its own key and is resolved directly under the app path, not
				// through the "net" entry.
				result = ensureFolder("net/locationdb", getSavedAppPath(),
						"net/locationdb", false);
			} else {
				throw new FormattedException(GermanUiStrings.UnknownDirectoryError, path);			
			}
		}
		
		return result;
	}
	
}
