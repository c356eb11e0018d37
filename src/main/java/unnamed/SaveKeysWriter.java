/*
 * FileTask write step started by SaveKeysTask: it wraps the opened output in a PrintStream and
 * dumps the plugin's key map into it; the input is unused.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class SaveKeysWriter extends FileTask {

    final SaveKeysTask owner;

    SaveKeysWriter(SaveKeysTask owner, String filename, int flags) {
        super(filename, flags);
        this.owner = owner;
    }

    @Override
    protected void process(InputStream in, OutputStream file, Object obj) {
        PrintStream out = new PrintStream(file);
        owner.owner.keyMap.dump(out);
    }
}
