/*
 * FileTask read step used by KeyAssignPlugin.load: it loads the opened file straight into the
 * plugin's key map; the output stream is unused.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class LoadKeysReader extends FileTask {

    final KeyAssignPlugin owner;

    LoadKeysReader(KeyAssignPlugin owner, String filename, int flags) {
        super(filename, flags);
        this.owner = owner;
    }

    @Override
    protected void process(InputStream file, OutputStream out, Object obj) {
        owner.keyMap.load(file);
    }
}
