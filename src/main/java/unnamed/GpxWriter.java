/*
 * Serialises a Track to GPX 1.1 text. exportGpx checks the URL and the point count, then runs a
 * GpxWriteTask on a file named after the track with a .gpx extension. The task calls writeGpx with
 * the opened stream. writeGpx splits the points into track segments and named waypoints, writes
 * each segment inside one trk element, then writes the waypoints after it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class GpxWriter{

    /**
     * Every line ends with CR LF.
     */
    private static void writeLine(OutputStreamWriter out, String cdata)  throws IOException {
    	out.write(cdata, 0, cdata.length()); out.write("\r\n", 0, 2);
    }

    /** Escapes XML special characters in text content. */
    private static String escapeXml(String s) {
        // Only &, < and > are replaced; both callers put the result inside element text.
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '&') {
                sb.append("&amp;");
            } else if (ch == '<') {
                sb.append("&lt;");
            } else if (ch == '>') {
                sb.append("&gt;");
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private void writeTrackPoints(OutputStreamWriter out,
            ObjectVector points, boolean track, boolean elevation) throws
            IOException {
        // When track is true, points are written as trkpt inside a trkseg; otherwise they are
        // written as bare wpt elements.
        String tag;
        if(track){
            tag = "trkpt";
        } else {
            tag = "wpt";
        }
    	if(track){
            writeLine(out, "   <trkseg>");
        }
        for(int i=0; i<points.elementCount; i++){
            TrackPoint point = (TrackPoint) points.elementAt(i);
            writeLine(out, "      <" + tag + " lon=\"" + point.getLongitude() + "\" lat=\"" + point.getLatitude() + "\">");
            if(elevation){
                writeLine(out, "      <ele>" + point.getAltitude() + "</ele>");
            }
            // The time is assembled from DateUtil's date and time formatters, using '-' and ':' as
            // separators, with a 'T' between them and a trailing 'Z'.
            String iso8601 = DateUtil.formatDate(point.getDate(), "-") + "T" + DateUtil.formatTime(point.getDate(), ":") + "Z";
            writeLine(out, "      <time>" + iso8601 + "</time>");
            // Only points that have extensions and a non-empty display name get a name element.
            if(point.hasExtensions()&& point.getDisplayName().length()>0){
                writeLine(out, "      <name>" + escapeXml(point.getDisplayName()) + "</name>");
            }
            writeLine(out, "      </" + tag + ">");
        }
        if(track){
            writeLine(out, "   </trkseg>");
        }
    }

    /**
     * Synchronized on the writer, so concurrent write tasks run one at a time.
     */
    synchronized void writeGpx(Track parent, OutputStream outStream) {
        try {
            // A track that reports itself as loaded is refused with an error message.
            if(parent.isLoaded()){
                throw new RuntimeException(GermanUiStrings.PreviewTrackSaveError);
            }
            OutputStreamWriter out;
            out = new OutputStreamWriter(outStream, "UTF-8");
            RouteTrack state = parent.state;
            int size = state.points.elementCount;
            writeLine(out, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writeLine(out, "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"ape@map\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:dklgpx=\"http://na.na.na/GPX/1/1\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">");
            writeLine(out, "<metadata>");
            writeLine(out, "   <name>ape@map my Phone my Guide</name>");
            writeLine(out, "</metadata>");
            writeLine(out, "<trk>");

            writeLine(out, "   <name>" + escapeXml(parent.getShortName()) + "</name>");
            ObjectVector trkSeg = new ObjectVector();
            ObjectVector wpts;
            wpts = new ObjectVector();

            // Elevation elements are written only when the track reports speed.
            boolean elevation = parent.hasSpeed();
            for(int i=0; i<size; i++){
                TrackPoint point = (TrackPoint) state.points.elementAt(i);
                // A command point closes the current segment and starts the next with a plain copy
                // of its position and time.
                if(point.isCommand()) {
                    writeTrackPoints(out, trkSeg, true, elevation);
                    trkSeg.reset();
                    // The copy carries no extensions, so it is written as a plain trkpt at the
                    // head of the next segment.
                    trkSeg.addElement(new TrackPoint(new Coordinate(point.getLatitude(), point.getLongitude(), point.getAltitude()), null, null, point.timeSeconds));
                } else if(point.hasExtensions() && point.getDisplayName().length()>0){
                    wpts.addElement(point);
                } else {
                    trkSeg.addElement(point);
                }
            }
            // Writes the last open segment; if no points were collected, an empty trkseg is
            // written.
            writeTrackPoints(out, trkSeg, true, elevation);
            // Named points are kept apart from the track points (Track.getHighlights()).
            for(int i=0; i<state.rejected.size(); i++){
                TrackPoint point = (TrackPoint) state.rejected.elementAt(i);
                // Rejected points without a display name are left out.
                if(point.getDisplayName() != null && point.getDisplayName().length()>0){
                    wpts.addElement(point);
                }
            }
            writeLine(out, "</trk>");
            writeTrackPoints(out, wpts, false, elevation);
            writeLine(out, "</gpx>");
            // Closing flushes the writer and closes the stream that was passed in.
            out.close();
        }
        catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    public void exportGpx(Track parent) {
        try {
            String url = parent.getUrl();
            // URLs containing ".pk" are refused with an exception.
            if (url.indexOf(".pk") != -1) {
                throw new Exception("Touren sind nicht speicherbar!");
            }
            // A track with no points writes no file.
            if(parent.getTotalCount()>0){
                String filename = FileTask.stripExtension(url) + ".gpx";
                new GpxWriteTask(this, filename, 3, parent).execute();
            }
        }
        catch (Exception ex) {
            throw rethrow(ex);
        }
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
