package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Connection that takes a stream for writing.
 */
public interface Receiver extends IoAction {

	OutputStream openOutputStream() throws IOException;
}
