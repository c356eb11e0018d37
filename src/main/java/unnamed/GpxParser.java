/*
 * SAX handler for GPX documents that maps element names onto the base class's steps. The wpt,
 * trkpt and rtept start tags load point attributes; closing tags store trimmed text in the
 * matching field, and closing a point hands it to the base class. A trk starts a fresh state, and
 * a rte also opens a single segment because routes have no trkseg. Text inside an extensions
 * element is ignored until that element closes.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GpxParser extends GpxHandlerBase {

    /**
     * True between an extensions start tag and its end tag; end tags nested inside are skipped, so
     * their names never overwrite point fields.
     */
    private boolean inExtensions = false;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if(qName.equals("wpt")){
            readWaypointAttributes(attributes);
        } else if(qName.equals("trk")){
        	resetState();
        } else if(qName.equals("trkseg")){
	        beginSegment();
        } else if(qName.equals("trkpt")){
            readPointAttributes(attributes);
        } else if(qName.equals("rte")){
        	resetState();
	        beginSegment();
        } else if(qName.equals("rtept")){
            readPointAttributes(attributes);
        } else if(qName.equals("extensions")){
            inExtensions  = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(inExtensions){
            if(qName.equals("extensions")){
                inExtensions  = false;
                // Set to empty rather than null, so any later text is appended to an empty string.
                text = "";
            }
        } else {
            if(qName.equals("gpx")){
                finishDocument();
            } else if(qName.equals("wpt")){
                finishWaypoint();
            } else if(qName.equals("trk")){
                finishTrack();
            } else if(qName.equals("trkpt")){
                finishPoint();
            } else if(qName.equals("rte")){
                finishTrack();
            } else if(qName.equals("rtept")){
                finishPoint();
            } else if(qName.equals("name")){
                if(text!=null){
                    name = text.trim();
                }
            } else if(qName.equals("desc")){
                if(text!=null){
                    desc = text.trim();
                }
            } else if(qName.equals("type")){
                if(text!=null){
                    type = text.trim();
                }
            } else if(qName.equals("time")){
                if(text!=null){
                    time = text.trim();
                }
            } else if(qName.equals("ele")){
                if(text!=null){
                    ele = text.trim();
                }
            } else if(qName.equals("cmt")){
                if(text!=null){
                    cmt = text.trim();
                }
            }
            // Clearing after every handled end tag keeps one element's text from leaking into the
            // next field.
            text = null;
        }
    }

    @Override
    protected void resetState() {
        super.resetState();
        name = null;
        desc = null;
        type = null;
    }
    
    /**
     * A missing lat or lon leaves the field null, so the point is skipped later. Elevation
     * defaults to "0", and time is reset so that a previous point's time is not reused.
     */
    private void readPointAttributes(Attributes attr) {
        lat = attr.getValue("lat");
        lon = attr.getValue("lon");
        // optional
        ele = "0";
        time = null;
    }
    
    private void finishPoint() throws SAXException {
    	TrackPoint point = takeCurrentPoint();
    	if (point!=null){
            addPoint(point);
    	}
    }
    
    /**
     * Like readPointAttributes, but it also clears name, desc, type and cmt, so a waypoint never
     * inherits another waypoint's labels.
     */
    private void readWaypointAttributes(Attributes attr) {
        name = null;
        desc = null;
        type = null;
        lat = attr.getValue("lat");
        lon = attr.getValue("lon");
        // optional
        ele = "0";
        time = null;
        cmt = null;
    }

    private void finishWaypoint() throws SAXException {
    	saveWaypoint();
    }

}
