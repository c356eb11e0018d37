package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Writes one waypoint to a tile file: a new track when the file is empty, otherwise one appended
 * line.
 */
class PoiSaveTask extends FileTask {
    final PoiTileStore owner;

	@Override
    protected void process(InputStream is, OutputStream os, Object arg) {
        try {
            if (getLength() == 0) {
                // Create a new track and save this point
                Track track = new Track(false, fileName);
                track.getHighlights().addElement(waypoint);
                track.writeTo(os, 4);
            } else {
                // Append point to existing file
                OutputStreamWriter w;

                // ISO-8859-1 encoding with CRLF line endings is used for the appended record.
                w = new OutputStreamWriter(os, "ISO-8859-1");
                w.write(waypoint.formatAt(4));
                w.write("\r\n", 0, 2);
                w.flush();
            }
        } catch (Throwable thrown) {
            // Passes any throwable on unchecked, since process declares no exceptions.
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
	

	final String fileName;
    final TrackPoint waypoint;

    /**
     * Creates a storage task for the given filename and POI.
     * 
     * @param name
     *            local filename
     * @param append
     *            file access mode
     * @param file
     *            filename to append to
     * @param p
     *            waypoint to store
     */
    PoiSaveTask(PoiTileStore owner, String name, int append, String file,
        TrackPoint p) {
        // The append argument is the file access mode handed to FileTask.
        super(name, append);
        this.owner = owner;
        fileName = file;
        waypoint = p;
    }
}
