/*
 * Names a selectable GPS source that can open its own reader.
 */
package unnamed;

import java.io.IOException;

public interface GpsMoniker {

	String getName();

	GpsReader createReader() throws IOException;
	
}
