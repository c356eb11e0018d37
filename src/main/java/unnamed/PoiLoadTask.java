package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads one tile file into the owner's cache, reporting to the sink as loader.
 */
class PoiLoadTask extends FileTask {
    final PoiTileStore owner;

    /**
     * Creates a reader for the given file.
     * 
     * @param fileName
     *            local path of file to read
     * @param opMode
     *            file access mode
     * @param crc
     *            checksum setting passed to FileTask
     */
    PoiLoadTask(PoiTileStore owner, String fileName, int opMode, int crc,
        PoiTileStore sink) {
        super(fileName, opMode, crc);
        this.owner = owner;
        this.sink = sink;
    }

	final PoiTileStore sink;

    @Override
    protected void process(InputStream is, OutputStream os, Object arg) {
        // Fills the owner's cache directly, so loads add to the points already cached.
        owner.cache.readText(is, false, sink, false);
    }
}
