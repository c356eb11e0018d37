/*
 * File task that, when processed, writes the given track as GPX through the given writer; the
 * input stream and buffer are not used.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class GpxWriteTask extends FileTask {

    final GpxWriter owner;
    final Track parent;

    GpxWriteTask(GpxWriter owner, String filenameOrUrl, int mode, Track parent) {
        super(filenameOrUrl, mode);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    protected void process(InputStream in, OutputStream out, Object buffer) {
        this.owner.writeGpx(this.parent, out);
    }
}
