/*
 * IoAction that opens a stream and returns its Callbacks, possibly throwing IOException.
 */
package unnamed;

import java.io.IOException;

public interface StreamSource extends IoAction {

	Callbacks open() throws IOException;
}
