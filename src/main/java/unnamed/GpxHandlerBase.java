/*
 * Base SAX handler that turns GPX-style XML into TrackPoint objects on an owning Track. Subclasses
 * store element text and attributes in the shared string fields, then call takeCurrentPoint and
 * addPoint for track points or saveWaypoint for waypoints. buildPoint converts those strings to
 * numbers and a time. Character data builds up in text until a subclass consumes and clears it.
 * resetState must run before beginSegment, takeCurrentPoint or addPoint, since those read the
 * ParseState it creates.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

abstract class GpxHandlerBase extends DefaultHandler {

    /**
     * Track that receives the parsed points; parse sets it, and resetState copies it into each new
     * ParseState.
     */
    protected Track owner;

    /**
     * SAX may deliver one element's text in several characters calls, so the pieces are appended
     * here until a subclass clears the field.
     */
    protected String	text;
    protected String	name;
    protected String	desc;
    protected String	type;
    protected String	lat;
    protected String	lon;
    protected String	ele;
    protected String	time;
    protected String	cmt;

    /**
     * Set when a segment begins and cleared by the first point added afterwards, so only that
     * point can get the new-segment marker.
     */
    private boolean newSegmentPending;

    /** Parse state of the current track. */
    private ParseState state;

    protected GpxHandlerBase(){
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String elText = new String(ch, start, length);
        if (this.text==null){
            this.text = elText;
        } else {
            this.text = this.text + elText;
        }
    }

    /** Creates a parser and parses. */
    public void parse(Track pOut, InputStream is) {
        try {
            owner = pOut;
            SAXParserFactory fact = SAXParserFactory.newInstance();
            try {
                // Each feature is tried in turn; a factory that rejects either setting still
                // yields a parser with its default behaviour.
                fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
                fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception notSupported) {
                // parser does not support these features
            }
            SAXParser parser = fact.newSAXParser();
            try {
                parser.parse(is, this);
            } catch(SAXException sax){
                // SAX errors pass through unprinted; only I/O errors are printed before being
                // rethrown.
                throw  sax;
            } catch(IOException iox){
                printError(iox);
                throw iox;
            }
        }
        catch (Exception ex) {
        	// rethrow lets checked exceptions leave parse even though it declares none.
        	throw rethrow(ex);
        }
    }

    private void printError(Exception ex) {
		ex.printStackTrace();
	}

	protected void finishDocument(){
    }

	public void begin() {
        resetState();
	}
	
    /**
     * Each call starts a fresh ParseState, so segment and point counts restart at zero for every
     * track or route.
     */
    protected void resetState() {
        state = new ParseState();
        state.track = this.owner;
    }

	/** For track paths; does nothing by default. */
	protected void finishTrack(){
		String trackName = name;
		String trackDesc = desc;
		String trackType = type;
	}
	
	/**
	 * Example: the first trkseg sets segments to 1 and its first point stays unmarked; the second
	 * sets it to 2, and addPoint marks that segment's first point.
	 */
	protected void beginSegment() {
        state.segments++;
		newSegmentPending=true;
		if (state.segments>1){
			TrackPoint nextStart = state.lastPoint;
		}
		// Clearing lastPoint keeps a new segment from continuing the previous segment's last
		// point.
		state.lastPoint=null;
    }
	
	/**
	 * Only waypoints that have a time are kept. They go to the owner's rejected list rather than
	 * its points, named from name and desc with " - " as the separator.
	 */
	protected void saveWaypoint() throws SAXException {
		if (time!=null){
			TrackPoint wpt = buildPoint();
			if (wpt==null || !wpt.isValid()){
				// buildPoint returns null when lat, lon or ele is missing; such a point is reported
				// as invalid.
				throw new SAXException(formatError("Invalid location detected: "+wpt));
			}
			String pointName = StringUtils.joinWithSeparator(name, desc," - ");
			wpt = new TrackPoint(wpt, pointName, owner.getUrl());
			owner.state.rejected.addElement(wpt);
		}
	}

	/** To be called from within subclasses. */
	protected TrackPoint takeCurrentPoint() throws SAXException {
		// A null point (lat, lon or ele missing) is returned as is and the caller skips it; only a
		// point that was built but is invalid throws.
		TrackPoint point = buildPoint();
		if (point!=null && !point.isValid()){
			throw new SAXException(formatError("Invalid location detected: "+point));
		}
    	if (state.segments>1){
			TrackPoint nextStart = state.lastPoint;
		}
		state.lastPoint=point;
		return point;
	}

	/**
	 * Counts the point and widens the owner's bounding box, south-west by minimum and north-east
	 * by maximum, before appending it.
	 */
	protected void addPoint(TrackPoint point) {
		state.pointCount++;
		if (newSegmentPending && state.segments>1){
			point.extensions = TrackExtensions.of("#CMDNewSegment");
			newSegmentPending=false;
		}
		owner.state.southWest.updateMin(point);
		owner.state.northEast.updateMax(point);
		owner.state.points.addElement(point);
	}

	/**
	 * The exception is ignored here, so the message is just the hint.
	 */
	protected String formatError(String hint, Exception ex) {
		return hint;
	}

	protected String formatError(String hint) {
		return formatError(hint, null);
	}

	/**
	 * Returns null unless lat, lon and ele are all set. Unparsable numbers, or a time that
	 * DateUtil rejects or turns into null, become a SAXException. A missing time gives time zero.
	 */
	private TrackPoint buildPoint() throws SAXException {
		TrackPoint point = null;
		if (lat != null) {
				if (lon!=null){
	                if (ele!=null){
	    				long timeMillis;
	    				double lstX = 0;
	    				double lstY = 0;
	    				double alt = 0;
	    				try {
	    					lstX = Double.parseDouble(lon);
	    					lstY = Double.parseDouble(lat);
	    					alt = Double.parseDouble(ele);
	    				} catch(NumberFormatException nvx){
	    					throw new SAXException(formatError("Unable to parse longitude latitude altitude: " + lon + "," + lat + "," + ele));
	    				}
	    				if (time==null){
	    					timeMillis = 0;
	    				} else {
	        				try {
	                            Date tim = DateUtil.parseDate(time);
	        					if (tim==null){
	        						throw new IllegalArgumentException("createDateFromXml()==null");
	        					}
	        					timeMillis = tim.getTime();
	        				}
	        				catch (IllegalArgumentException iax) {
	    						throw new SAXException(formatError("Unable to parse time: " + time, iax));
	    					}
	    				}
						// Latitude is passed first and longitude second, matching the Coordinate
						// constructor call in makePoint.
						point = makePoint(lstY, lstX, alt, timeMillis);
	                }
				}
		}

		return point;
	}
	private TrackPoint makePoint(double lstY, double lstX, double alt, long timeMillis) {
		// The altitude is narrowed from double to float here.
		Coordinate location = new Coordinate(lstY, lstX, (float) alt);
		TrackPoint waypoint = new TrackPoint(location, null, null);
		waypoint.setTimeMillis(timeMillis);
		return waypoint;
	}

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable be thrown without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(ex).
        throw (T) thrown;
    }

}
