/*
 * An IoAction that can also open an OutputStream for writing.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputConnection extends IoAction {

    OutputStream openOutputStream() throws IOException;

}
