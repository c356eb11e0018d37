/*
 * Holds the search criteria and the resulting track list, filled either online or from local
 * files. requestTracks posts the XML from buildRequestXml and feeds the response to the SAX parser
 * with this object as handler, so startElement collects Track2 objects in pendingTracks, which are
 * then moved into the tracks array. loadLocalTracks instead builds a Track2 from each *.pk file
 * name, keeps those passing every set filter and, when sortOrder is set, sorts them with a stable
 * merge sort. pendingTracks is emptied after each run, and getTrack and getTrackCount read the
 * last result.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
* Suchbedingungen und Trackliste (Online-Suche per XML-Anfrage oder Suche in lokal gespeicherten Tracks)
*/
public class TrackSearchRequest extends DefaultHandler {
   
    /** true, wenn die Liste online geladen wurde */
    private boolean loaded;
    
    /** gesammelte Strecken während der Suche */
    private Vector pendingTracks = new Vector();

    /** alle Strecken in einem Array */
    private Track2[] tracks = new Track2[0];

    /** Version der properties4.mf laut Serverantwort */
    private int propertiesVersion = 0;
    
    /** aktuelle Instanz */
    public static TrackSearchRequest instance;    
   
    /** Suchradius in km (0 = beliebig) */
    public int areaFilter;
    
    /** Ort bzw. Suchbegriff für den Tracknamen */
    public String location;

    /** Kriterien für Trackliste */
    public int searchMode; // 2 oder 3: Suche nach Name
    /**
     * Copied into the sortMode of each kept local track; 0 keeps the order in which files were
     * listed.
     */
    public int sortOrder;
    public int typeFilter; // bit-field
    public int experienceFilter; // maximum difficulty (0=any)
    public int durationFilter; // maximum duration (0=any)
    public boolean licensedOnly;
    
    public int limit;
    public int offset;
    
    /** true, wenn die Online-Suche erfolgreich war */
    public boolean isLoaded() {
        return loaded;
    }
    
    /** true, wenn keine Tracks vorhanden sind */
    public boolean isEmpty() {
        return tracks == null || getTrackCount() == 0;
    }
    
    /** Sendet die Suchanfrage an den Server und übernimmt die gelieferte Trackliste */
    public void requestTracks() throws IOException, ParserConfigurationException, SAXException, InvalidVersionException {
        InputStream inputStream = null;
        AppState.getInstance().getDataConnection().open();
        OutputStream outputStream = null;
        TextWriter2 textWriter = null;
        try {
            // The system property, if set, replaces SEARCH_URL as the address; a connection that
            // is not a TextWriter2 ends in the ClassCastException catch below as "Not an HTTP
            // URL".
            textWriter = (TextWriter2) ConnectionFactory.openConnection(System.getProperty("navbr.toursearch.url", TrackSearchConfig.SEARCH_URL), 3, true);
            textWriter.writeText("POST");
            textWriter.writeTextPair("TRACKS", "search");
            outputStream = textWriter.openOutputStream();
            String xml = buildRequestXml();
            outputStream.write(xml.getBytes("UTF-8"));
            outputStream.flush();
            // readCount supplies the HTTP status; anything but 200 ends in the IOException below,
            // which is logged and rethrown like every other failure.
            int responseCode = textWriter.readCount();
            if (responseCode == 200) {
                inputStream = textWriter.openInputStream();
                parseResponse(inputStream);
                // Tracks collected by startElement during parsing move into the array and the
                // vector is cleared, so a later search starts empty.
                tracks = new Track2[pendingTracks.size()];
                pendingTracks.copyInto(tracks);
                pendingTracks.removeAllElements();
                loaded = true;
                SettingsTable settingsTable = MapLoader2.getInstance().loadProperties(false);
                if (settingsTable == null)
                    throw new Exception("Einstellungen konnten nicht geladen werden (TrackSearch)!");
                int newVersion = settingsTable.getIntOrZero("version");
                // A version from the server's track_list newer than the locally loaded one aborts
                // with InvalidVersionException, although the new list is already stored and loaded
                // is true.
                if (propertiesVersion > newVersion)
                    throw new InvalidVersionException("properties4.mf", propertiesVersion, newVersion);
            } else {
                throw new IOException("HTTP response code: " + responseCode);
            }
        } // end try
        catch (ClassCastException cce) {
            throw new IllegalArgumentException("Not an HTTP URL");
        } catch (Exception ex) {
            Logger.logErrorWithTrace("ER  URL: " + TrackSearchConfig.SEARCH_URL, ex);
            // rethrowUnchecked throws the original exception itself, checked or not, so callers
            // see its real type such as InvalidVersionException or IOException; the throw keyword
            // only satisfies the compiler.
            throw rethrowUnchecked(ex);
        } finally {
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();
            if (textWriter != null)
                textWriter.close();
        }
    }

    /** durchsucht die lokal gespeicherten Tracks (*.pk im Verzeichnis "touren") */
    public void loadLocalTracks() throws IOException, FormattedException {
            AppState.getInstance().getDataConnection().open();
            TrackSource directory = null;
            // A local search marks the list as not loaded online, even when the directory is
            // missing and tracks keeps the previous result.
            loaded = false;
            try {
                directory = (TrackSource)ConnectionFactory.openConnection( StringUtils.withTrailingSlash( AppState.getInstance().readText( "touren" ) ),
                                                                         1 );
                if( directory.exists() && directory.isDirectory() ) {
                    Enumeration fileList = directory.listEntriesFiltered( "*.pk", true );
                    boolean matching = true;
                    boolean areaQuery = true;
                    boolean typeQuery = true;
                    boolean sortQuery = true;
                    boolean durationQuery = true;
                    // Name search compares lower-cased text, so "alm" matches "Almhütte"; location
                    // must not be null here.
                    String filter = location.toLowerCase();
                    Track2 track;
                    while( fileList.hasMoreElements() ) {
                        track = new Track2( fileList.nextElement().toString() );
                        // Reset for every file, so a track without start point passes; the other
                        // flags only change when their filter is set, and filters stay fixed
                        // during the loop.
                        areaQuery = true;
                        if( searchMode == 2 || searchMode == 3 ) {
                            matching = track.name.toLowerCase().indexOf( filter ) != -1;
                        } else if( areaFilter != 0 && track.startPoint != null ) {
                            // The distance from location, parsed as a Coordinate, to the start
                            // point is divided by 1000 and truncated: 12,800 gives 12, kept with
                            // areaFilter 15 since only distances strictly below the radius pass.
                            int distanceKm =
                                    (int)(new Coordinate( location ).distance( track.startPoint ) / 1000.0);
                            areaQuery = distanceKm < areaFilter;
                        }
                        if( typeFilter != 0 ) {
                            typeQuery = (typeFilter & track.typeMask) != 0;
                        }
                        if( experienceFilter != 0 ) {
                            sortQuery = experienceFilter >= track.difficulty;
                        }
                        if( durationFilter != 0 ) {
                            // durationFilter counts hours: 2 keeps tracks of at most 120 minutes.
                            durationQuery = durationFilter * 60 >= track.durationMinutes;
                        }
                        if( matching && areaQuery && typeQuery && sortQuery && durationQuery ) {
                            pendingTracks.addElement( track );
                            track.sortMode = sortOrder;
                        }
                    }
                    // sourceTracks and tracks start as identical copies because mergeSort reads
                    // runs from one and writes into the other, swapping roles at each level; the
                    // sorted result lands in tracks.
                    if( sortOrder != 0 ) {
                        Track2[] sourceTracks = new Track2[pendingTracks.size()];
                        tracks = new Track2[pendingTracks.size()];
                        pendingTracks.copyInto( sourceTracks );
                        System.arraycopy( sourceTracks, 0, tracks, 0, sourceTracks.length );
                        mergeSort( sourceTracks, tracks, 0, sourceTracks.length, 0 );
                    } else {
                        tracks = new Track2[pendingTracks.size()];
                        pendingTracks.copyInto( tracks );
                    }
                    pendingTracks.removeAllElements();
                }
            } catch( Exception ex ) {
                throw rethrowUnchecked( ex );
            } finally {
                if( directory != null ) {
                    try {
                        directory.close();
                    } catch( Exception ex ) {
                    }
                }
            }
    }

    public Track2 getTrack(int index) {
        // An index past the end gives null; a negative index throws
        // ArrayIndexOutOfBoundsException.
        return tracks.length > index ? tracks[index] : null;
    }

    public int getTrackCount() {
        return tracks.length;
    }

    // Implementation von DefaultHandler

    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // The list element carries the properties version checked in requestTracks; when it is
        // missing or not a number, the error is logged and the version stays 0.
        if (localName.equals("track_list")) {
            String versionText = attributes.getValue("properties_mf_version");
            propertiesVersion = 0;
            try {
                propertiesVersion = Integer.parseInt(versionText);
            } catch (Exception e) {
                Logger.logErrorMessage( "TrackSrarchRequest.startElement() " + e);
            }
        } else if (localName.equals("track_item")) {
            if (attributes != null) {
                String url = attributes.getValue("url");
                String trackname = attributes.getValue("name");
                // Items without a url attribute are skipped; each kept item becomes a Track2 whose
                // name is parsed like a file name.
                if (url != null)
                    pendingTracks.addElement(new Track2(trackname, url));
            }
        }
    }

    private void parseResponse(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        SaxParserHelper.parse(inputStream, this);
    }

    private String buildRequestXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version='1.0' encoding='utf-8' ?>");
        buffer.append("<search ");
        // Modes 2 and 3 search by name and send only the ASCII form of location; the other modes
        // send the radius and the raw location instead.
        if( searchMode == 2 || searchMode == 3 ) {
            buffer.append( "name='" + StringUtils.toAsciiName( location ) + "' ");
        } else {
            buffer.append( "area='" + areaFilter + "' ");
            buffer.append( "location='" + location + "' ");
        }
        buffer.append("duration='" + durationFilter + "' ");
        buffer.append("type='" + typeFilter + "' ");
        buffer.append("experience='" + experienceFilter + "' ");
        buffer.append("sort='" + sortOrder + "' ");
        if( GameMain.instance.currentScreen != null ) {
            buffer.append( "screenwidth='" + GameMain.instance.currentScreen.getWidth() + "' ");
            buffer.append( "screenheight='" + GameMain.instance.currentScreen.getHeight() + "' ");
        }
        // The attribute states the opposite of licensedOnly, as lower-case "true" or "false".
        buffer.append("hasnolicense='" + ( "" + !licensedOnly ).toLowerCase() + "' ");
        DeviceInfo2.getInstance().appendInfo( buffer );
        buffer.append("/>");
        return buffer.toString();
    }

    private static void mergeSort( Track2[] src, Track2[] dest, int low, int high, int off) {
        int length = high - low;
        // Ranges under 7 elements are insertion-sorted in dest; swapping stops at equal
        // neighbours, so equal tracks keep their order.
        if (length < 7) {
            for (int i = low; i < high; i++) {
                for (int j = i; j > low && dest[j - 1].compareBySortMode(dest[j]) > 0; j--)
                    swapTracks(dest, j, j - 1);
            }
        } else {
            int destLow = low;
            int destHigh = high;
            low += off;
            high += off;
            // Both halves are sorted into src by swapping the roles of the arrays; off is 0 from
            // loadLocalTracks, so src and dest indexes line up.
            int mid = (low + high) >>> 1;
            mergeSort(dest, src, low, mid, -off);
            mergeSort(dest, src, mid, high, -off);
            // If the left half's last track does not sort after the right half's first, the halves
            // are already in order and are copied in one step.
            if (src[mid - 1].compareBySortMode(src[mid]) <= 0)
                System.arraycopy(src, low, dest, destLow, length);
            else {
                int p = low;
                int q = mid;
                for (int i = destLow; i < destHigh; i++) {
                    // On ties the left track is taken first, which keeps the sort stable; q >=
                    // high means the right half is used up.
                    if (q >= high || (p < mid && src[p].compareBySortMode(src[q]) <= 0))
                        dest[i] = src[p++];
                    else
                        dest[i] = src[q++];
                }
            }
        }
    }

    private static void swapTracks(Track2[] array, int i, int i2) {
        Track2 element = array[i];
        array[i] = array[i2];
        array[i2] = element;
    }

    /** Wirft die Ausnahme ungeprüft weiter */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
