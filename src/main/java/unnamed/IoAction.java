package unnamed;

import java.io.IOException;

/**
 * A connection opened by ConnectionFactory; close() releases it.
 */
public interface IoAction {

	void close() throws IOException;
}
