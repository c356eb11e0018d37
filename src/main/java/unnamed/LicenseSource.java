/*
 * Tickable source that reads license text and may fail with IOException.
 */
package unnamed;

import java.io.IOException;

public interface LicenseSource extends Tickable {

	public abstract String readLicense() throws IOException;
}
