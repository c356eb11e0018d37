package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Two-way stream connection (socket, HTTP, serial port) that can also give its input as a
 * DataInputStream.
 */
public interface Tickable extends Callbacks {

	DataInputStream openDataInputStream() throws IOException;
}
