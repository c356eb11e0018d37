package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Connection that supplies a stream for reading.
 */
public interface Listener extends IoAction {

	InputStream openInputStream() throws IOException;
}
