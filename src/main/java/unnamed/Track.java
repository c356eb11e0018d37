package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.xml.sax.SAXException;

/**
 * A track: bounding box, metadata and the actual track points.
 */
public class Track implements LocationListener2 {
  private int segmentGap;
  private boolean newSegmentPending;
  private int mode;
  private int savedCount;
  private int savedWaypointCount;
  private int pendingSaveCount;
  private long lastSaveTime;
  private int maxPoints;
  boolean modified;
  private boolean pinned;
  private boolean modeFlag;
  private boolean skipFirst;

  private Coordinate lastLocation;
  private long pauseStart;
  private boolean paused;

  public Coordinate origin;
  public TrackPoint startPoint;
  public TrackPoint endPoint;
  public TrackPoint lastPoint;

  public boolean needsRefresh;
  public boolean corrupt;
  public boolean closeInTime;
  public boolean useFullList;

  protected TrackPoint cursor;
  protected TrackPoint pendingPoint;
  protected TrackPoint anchor;
  protected int parsedCount;
  /**
   * Creation time in millis
   */
  private long createdAt = System.currentTimeMillis();
  public ObjectVector pointList = new ObjectVector();

  public int lastIndex = -1;
  public final LoadingLock registry = new LoadingLock();
  public RouteTrack state = new RouteTrack(this);

  public TrackStatistics stats = new TrackStatistics(this);
  /**
   * Projection of this track
   */
  protected MapDescriptor profile = null;
  /**
   * Url of the track file.
   */
  protected String url = null;
  /**
   * Short display name
   */
  protected String shortName = null;
  boolean firstTime = true;
  protected int formatVersion = 1;
  private double threshold = Double.MAX_VALUE;

  int saveFormat = 4;

  /**
   * Minimum distance in meters between two recorded points.
   */
  private int recordInterval = 10;

  private long totalDuration = -1L;

  public boolean packed;
  public boolean enabled;

  /**
   * Creates a track by loading the given file.
   * 
   * @param name
   *          String
   * @param firstRead
   *          boolean
   */
  public Track(String name, boolean firstRead) {
    this.loadFile(name, false /* calc layers */, null, firstRead);
    // A name containing ".pk" marks the track as packed; save() refuses such tracks.
    if ((name != null) && (name.indexOf(".pk") != -1)) {
      this.packed = true;
    }

  }

  /**
   * Constructor for reading from a stream.
   * 
   * @param format
   *          2 text, 3 gpx, else binary
   * @param is
   *          InputStream
   * @throws IOException
   */
  public Track(boolean enabled, int format, InputStream is, boolean firstRead, MapDescriptor profile) throws IOException,
      FormattedException {
    this.profile = profile;
    if (this.profile != null) {
      this.threshold = this.profile.getDetails().scale;
    }
    this.enabled = enabled;

    if (format == 2) {
      this.readText(is, firstRead, null, false);
    } else if (format == 3) {
      this.readCompressed(is, true);
    } else {
      this.readBinary(is);
    }
  }

  /**
   * Creates an empty track with the given url.
   */
  public Track(boolean createEmptyTrack, String trackUrl) {
    this.enabled = createEmptyTrack;
    state.stats = new SettingsTable();
    url = trackUrl;
    // A missing or unreadable interval setting keeps the default of 10 m; the "use filter"
    // setting lets recorded fixes pass the speed-jump check.
    try { // store track intervall
      this.recordInterval = PropertyManager.getInstance().getInt("record intervall meters");
      this.pinned = PropertyManager.getInstance().getBoolean("use filter");
    } catch (Exception e) {
    }
  }

  public Track(boolean enabled, String fileName, boolean firstRead) {
    this.enabled = enabled;
    this.loadFile(fileName, firstRead, null, false);
    if ((fileName != null) && (fileName.indexOf(".pk") != -1)) {
      this.packed = true;
    }
  }

  /**
   * Loads the track data from the given stream.
   * 
   * @param is
   *          InputStream
   * @throws IOException
   */
  public Track(boolean enabled, int id, InputStream is, boolean calculateLayers) throws IOException, FormattedException {
    this(enabled, id, is, calculateLayers, null);
  }

  private void resetLists() {
    // only queries the point list, nothing is changed
    state.points.size();
    state.points.getElementData();
  }

  /**
   * Loads a track from a file.
   * 
   * @param fileName
   *          String
   */
  public Track(String fileName) {
    this(fileName, false);
  }

  /**
   * @return the enabled flag
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Acquires lock.
   */
  public void acquireLock() {
    if (enabled) {
      this.registry.acquire(this);
    }
  }

  /**
   * release the lock on this track.
   */
  public void releaseLock() {
    if (enabled) {
      this.registry.release(this);
    }
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public void setMaxPoints(int maxPoints) {
    this.maxPoints = maxPoints;
  }

  public boolean isLimited() {
    return this.maxPoints > 0;
  }

  public void setAnchor(TrackPoint anchor) {
    this.anchor = anchor;
  }

  public TrackPoint getAnchor() {
    return this.anchor;
  }

  /**
   * Sets the projection and reprojects the track's points.
   * 
   * @param coords
   *          the new projection
   */
  public synchronized boolean setProjection(MapDescriptor coords) {
    if (coords == null) {
      return false;
    }

    MapDescriptor old = this.profile;
    this.profile = coords;
    if ((coords != old) && (this.state.points != null)) {
      if (this.enabled) {
        int totalPoints = state.points.size();
        Object[] data = state.points.getElementData();
        for (int x = 0; x < totalPoints; x++) {
          this.applyProjection((TrackPoint) data[x]);
        }
      } else {
        // without a previous projection or at a finer scale, delete the pointList.
        // the Track will be completely reprojected upon reload
        double newThreshold = coords.getDetails().scale;
        if ((old == null) || (newThreshold < this.threshold)) {
          this.threshold = newThreshold;
          this.state.pointList = null;
          if (this.reload(false)) {
            return true;
          }
        } else {
          int totalPoints = this.state.points.size();
          Object[] preliminaryList = this.state.points.getElementData();
          TrackPoint lastPoint = null;
          this.state.pointList = new ObjectVector();
          for (int i = 0; i < totalPoints; i++) {
            TrackPoint tp = (TrackPoint) preliminaryList[i];
            this.applyProjection(tp);
            // Points within grid distance 16 of the last kept one are dropped from the display
            // list; null entries are skipped.
            if ((tp == null) || ((lastPoint != null) && (tp.compareGrid(lastPoint) <= 16))) {
              continue;
            }
            this.state.pointList.addElement(tp);
            lastPoint = tp;
            // On tracks with more than 300 points, collinear thinning runs after each point is
            // added; when it removes anything, a refresh is flagged.
            if ((totalPoints > 300) && TrackUtils.filterCollinear(this.state.pointList)) {
              this.needsRefresh = true;
            }
          }
        }
      }

      int totalPoints = this.state.rejected.size();
      Object[] list = this.state.rejected.getElementData();
      for (int i = 0; i < totalPoints; i++) {
        this.applyProjection((TrackPoint) list[i]);
      }

      if (pendingPoint != null) {
        this.applyProjection(this.pendingPoint);
      }
      this.applyProjection(this.state.southWest);
      this.applyProjection(this.state.northEast);
    }
    return true;
  }

  public void setPinned(boolean b) {
    this.pinned = b;
  }

  /**
   * @return Returns the MapDescriptor
   */
  public MapDescriptor getProfile() {
    return this.profile;
  }

  /**
   * @return true if the url names a packed track
   */
  public boolean isPacked() {
    if ((this.url != null) && (this.url.indexOf(".pk") != -1)) {
      return true;
    }
    return false;
  }

  /**
   * @return the url
   */
  @Override
  public String toString() {
    return this.url;
  }

  public static Track createAutoTrack() {
    Track result = null;
    try {
      int trkCount = PropertyManager.getInstance().getInt("auto track length");
      int on = PropertyManager.getInstance().getInt("auto track mode");
      // A length or mode of 0 turns the auto track off; a negative length means no point limit.
      if ((trkCount == 0) || (on == 0)) {
        return null;
      }
      result = new Track(true, null);
      result.setModified(false);
      if (trkCount > 0) {
        result.setMaxPoints(trkCount);
      }
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  /**
   * Records a location update.
   */
  @Override
  public void onLocationUpdate(LocationProvider lp, LocationInfo info) {
    // A null provider is read as a lost fix: it asks for a soft segment break and records nothing.
    if ((lp == null)) {
      this.markNewSegment(false);
      return;
    }

    if ((lp.getState() != 1) || (info == null)) {
      return;
    }

    Coordinate c = info.getPosition();
    // Fixes that are invalid, in state 131072, or with an altitude of exactly 0 are ignored.
    if (!info.isValid() || (info.getState() == 131072) || (c.getAltitude() == 0.0f)) {
      return;
    }

    this.pendingPoint = new TrackPoint(c, null, null);
    if (this.profile != null) {
      this.applyProjection(this.pendingPoint);
    }

    float accuracy = info.getAccuracy();
    // -1 means unknown accuracy
    if ((accuracy != -1.0f) && ((accuracy < 0.0f) || (accuracy > 1000.0f))) {
      return;
    }

    // Once a fix with status 3 or higher has been seen, weaker fixes are dropped from then on;
    // before that, weaker fixes are accepted.
    if ((info instanceof GpsFixInfo)) {
      int fixStatus = ((GpsFixInfo) info).getQuality();
      if (fixStatus < 3) {
        if (this.skipFirst) {
          return;
        }
      } else {
        this.skipFirst = true;
      }
    }

    Coordinate last = this.lastLocation;
    // A point is only recorded when it is more than recordInterval meters from the last recorded
    // one; the distance is truncated to whole meters first.
    if ((last == null) || ((int) Math.abs(c.distance(last)) > this.recordInterval)) {
      this.lastLocation = c;
      TrackPoint track = this.addPoint(this.pendingPoint == null ? c : c.equals(this.pendingPoint) ? this.pendingPoint : c, null,
          this.pinned);
      // The first recorded point is stamped with the track's creation time in seconds, not the fix
      // time.
      if (this.state.points.size() == 1) {
        track.timeSeconds = this.createdAt / 1000;
      }
    }
    stats.updateSpeed(c);
  }

  @Override
  public int getPriority() {
    return 2;
  }

  /**
   * @return Returns the short name
   */
  public String getShortName() {
    if (this.shortName == null) {
      if (this.url == null) {
        return "";
      }
      // The short name is the text between the last '/' and a '#', or else the last '.'. When
      // either is missing or out of order, the whole url is used; the result is cached.
      int p0 = this.url.lastIndexOf('/');
      int p1 = this.url.indexOf('#');
      if (p1 == -1) {
        p1 = this.url.lastIndexOf('.');
      }
      if ((p0 == -1) || (p1 <= p0)) {
        this.shortName = this.url;
      } else {
        this.shortName = this.url.substring(p0 + 1, p1);
      }
    }
    return this.shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Returns the south-west corner of the bounding box.
   * 
   * @return TrackPoint
   */
  public TrackPoint getStartPoint() {
    return this.state.southWest;
  }

  /**
   * Returns the north-east corner of the bounding box.
   * 
   * @return TrackPoint
   */
  public TrackPoint getEndPoint() {
    return this.state.northEast;
  }

  /**
   * @return the number of points in this track
   */
  public final int getPointCount() {
    // The pending (not yet stored) fix is counted as one extra point.
    return this.pendingPoint != null ? (this.state.points.elementCount + 1) : this.state.points.elementCount;
  }

  /**
   * @return the number of highlighting points
   */
  public final int getHighlightCount() {
    return (this.state.rejected != null) ? this.state.rejected.elementCount : 0;
  }

  /**
   * @param index
   * @return the specified highlighting point
   */
  public TrackPoint getHighlight(int index) {
    return ((this.state.rejected != null) && (this.state.rejected.elementCount > index)) ? (TrackPoint) this.state.rejected
        .elementAt(index) : null;
  }

  /**
   * @return the number of points and highlighting points in this track
   */
  public final int getTotalCount() {
    return this.getHighlightCount() + this.getPointCount();
  }

  /**
   * Returns the indexed point.
   * 
   * @param index
   *          int
   * @return TrackPoint
   */
  public TrackPoint getPoint(int index) {
    try {
      this.acquireLock();
      // Indexes at or past the stored points return the pending point, so index getPointCount()-1
      // reaches it. Larger indexes return it as well; without a pending point they throw.
      if (index >= this.state.points.elementCount) {
        if (this.pendingPoint == null) {
          throw new IllegalArgumentException(StringUtils.interpolate(GermanUiStrings.TrackPointRangeError, new String[] {
              index + "", (this.getPointCount() - 1) + ""}));
        }
        return this.pendingPoint;
      }
      return (TrackPoint) this.state.points.elementAt(index);
    } finally {
      this.releaseLock();
    }
  }

  /**
   * Returns point list.
   * 
   * @return ObjectVector
   */
  public ObjectVector getPoints() {
    return this.state.points;
  }

  /**
   * Returns point list. This list is NOT guaranteed to be synchronized with the live tracking points.
   * 
   * @return ObjectVector
   */
  public ObjectVector getDisplayPoints() {
    return this.useFullList || (this.state.pointList == null) ? this.state.points : this.state.pointList;
  }

  /**
   * @return highlight vector
   */
  public ObjectVector getHighlights() {
    return this.state.rejected;
  }

  /**
   * @param h
   */
  public void setHighlights(ObjectVector h) {
    this.state.rejected = h;
  }

  public void setPoints(ObjectVector p) {
    this.state.points = p;
  }

  public TrackPoint getPendingPoint() {
    return this.pendingPoint;
  }

  /**
   * Returns the SettingsTable of the track.
   * 
   * @return SettingsTable
   */
  public SettingsTable getMetadata() {
    return this.state.stats;
  }

  /**
   * @return true if the track can be regarded as empty
   */
  public boolean isTrivial() {
    int pointCount = this.state.points.size();
    int waypointCount = this.state.rejected.size();
    // Empty means one point or one highlight at most, and not both zero; a track with no points
    // and no highlights is not trivial.
    return ((pointCount == 1) && (waypointCount == 0)) || ((pointCount == 1) && (waypointCount == 1))
        || ((pointCount == 0) && (waypointCount == 1));
  }

  /**
   * Breaks the track into segments by inserting special points
   * 
   * @param important
   *          boolean
   */
  public void markNewSegment(boolean important) {
    // important==true: the next point starts a new segment
    // important==false: a new segment starts if one of the next points is far away
    // no point cmd when the track is empty
    if (this.state.points.size() > 0) {
      // A hard break first stores the pending point without autosave, then clears lastLocation so
      // the next fix is recorded whatever its distance.
      if (important) {
        if (this.pendingPoint != null) {
          this.insertPoint(this.pendingPoint, null, false, false);
        }
        this.newSegmentPending = true;
        this.lastLocation = null;
      } else {
        this.segmentGap = 10;
      }
    }
  }

  /**
   * Appends a new point.
   * 
   * @param c
   *          Coordinate
   * @param desc
   *          String
   * @param isVisible
   *          boolean
   */
  public TrackPoint addPoint(Coordinate c, String desc, boolean isVisible) {
    return this.insertPoint(c, desc, isVisible, true);
  }

  /**
   * Appends a new point and optionally triggers autosave.
   */
  private TrackPoint insertPoint(Coordinate c, String desc, boolean isVisible, boolean autoSave) {
    boolean newSegment = false;
    // The bounding box is widened before the lock is taken. The corners are only reprojected when
    // they actually changed and a projection exists.
    boolean southFlag = this.state.southWest.updateMin(c);
    boolean northFlag = this.state.northEast.updateMax(c);

    TrackPoint trackPoint;
    if (c instanceof TrackPoint) {
      trackPoint = (TrackPoint) c;
      if (trackPoint.extensions != null) {
        trackPoint.extensions.text = this.url;
      }
    } else {
      trackPoint = new TrackPoint(c, desc, this.url);
    }

    try {
      this.acquireLock();
      // With a limit set, the oldest points are dropped until there is room for the new one.
      // getPointCount counts the pending point too, so the list can end up one below maxPoints.
      while ((this.maxPoints > 0) && (this.getPointCount() >= this.maxPoints)) {
        this.state.points.removeElementAt(0);
      }

      if (this.profile != null) {
        if (southFlag) {
          this.applyProjection(this.state.southWest);
        }
        if (northFlag) {
          this.applyProjection(this.state.northEast);
        }
      }

      if (this.state.points.size() > 0) {
        // An explicit segment break (markNewSegment(true)) marks the very next point as a segment
        // start and hides it.
        if (this.newSegmentPending) {
          this.newSegmentPending = false;
          this.segmentGap = 0;
          trackPoint.extensions = TrackExtensions.of("#CMDNewSegment");
          isVisible = false;
          newSegment = true;
        } else if (this.segmentGap > 0) {
          TrackPoint trackPoint2 = (TrackPoint) this.state.points.lastElement();
          if ((this.segmentGap <= 10) && (trackPoint2.distance(trackPoint) < 200)) {
            this.segmentGap--;
            newSegment = false;
          } else {
            this.segmentGap = 0;
            trackPoint.extensions = TrackExtensions.of("#CMDNewSegment");
            newSegment = true;
          }
          isVisible = false;
        }
        this.state.averageSpeeds(3);
      }

      this.state.addPoint(trackPoint, true);

      if (isVisible) {
        TrackUtils.checkSpeedJump(this.state);
      }
    } catch (Exception e) {
    } finally {
      this.releaseLock();
    }
    // Autosave only happens for modified tracks; insertPoint with autoSave false (a segment break)
    // never saves.
    if (autoSave && this.modified) {
      this.autoSaveCheck(newSegment);
    }
    return trackPoint;
  }

  /**
   * Adds a new track point
   * 
   * @param c
   *          Coordinate
   */
  public void addPoint(Coordinate c, String desc) {
    this.addPoint(c, desc, false);
  }

  public void addPoint(Coordinate c) {
    this.addPoint(c, null, false);
  }

  public void appendEntry(TrackPoint tp) {
    try {
      this.acquireLock();
      this.state.points.addElement(tp);
      this.applyProjection(tp);
    } finally {
      this.releaseLock();
    }
  }

  public int indexOfPoint(TrackPoint trkPt) {
    try {
      this.acquireLock();
      return this.state.points.lastIndexOf(trkPt);
    } finally {
      this.releaseLock();
    }
  }

  public void insertEntry(TrackPoint tp, int index) {
    try {
      this.acquireLock();
      this.state.points.insertElementAt(tp, index);
      this.applyProjection(tp);
    } finally {
      this.releaseLock();
    }
  }

  public void removeEntry(TrackPoint trk) {
    try {
      this.acquireLock();
      this.state.lastIndex = -1;
      this.state.points.removeElement(trk);
    } finally {
      this.releaseLock();
    }
  }

  /**
   * Writes the current track to its url, or deletes the file if the track has at most one point.
   */
  public void save(int saveFormat) {
    try {
      boolean gpx = this.url.toLowerCase().endsWith(".gpx");
      this.saveFormat = saveFormat;
      if (this.url.indexOf(".pk") != -1) {
        throw new Exception("Touren sind nicht speicherbar!");
      }
      // With no entry left, the track file is deleted instead of written. Packed (".pk") urls
      // cannot be saved.
      if (this.getTotalCount() > 0) {
        if (gpx) {
          new GpxWriter().exportGpx(this);
        } else {
          new RouteWriter(this, this.url, 3).execute();
          if (!this.modified) {
            TrackUtils.computeDistances(this, true);
            TrackUtils.saveTrackFile(this, true);
          }
        }
      } else {
        FileTask.delete(this.url);
      }
    } catch (Throwable e) {
      throw rethrowRuntime(e);
    }
  }

  /**
   * Initiates saving of current recorded track points
   */
  public void flushPending() {
    this.scheduleSave(0);
  }

  /**
   * Schedules saving all but the given number of last points. Skips saving if too few points are available.
   */
  private void scheduleSave(int pendingSaveCount) {
    // Saving needs more than 2 points after the held-back ones; with 3 points and pendingSaveCount
    // 1, nothing is written. Work keyed 123 goes through the same key as postTask.
    if ((this.getTotalCount() - pendingSaveCount) > 2) {
      TaskExecutor.executeOnKey(new RangeRouteWriter(this, this.url, 3, pendingSaveCount), 123);
    }
  }

  /**
   * Adds a non blocking exporter task to the track.
   * 
   * @param callback
   *          passed to the exporter, or null
   */
  public void postTask(Runnable callback) {
    // This runs only once per track, the first time it has any entry. The last point is stamped
    // with the current time in seconds first.
    if ((this.getTotalCount() > 0) && this.firstTime) {
      this.firstTime = false;
      if (this.state.points.size() > 0) {
        ((TrackPoint) this.state.points.lastElement()).timeSeconds = System.currentTimeMillis() / 1000;
      }
      TaskExecutor.executeOnKey(new RouteExporter(this, this.url, 3, this, callback), 123);
    }
  }

  /**
   * Writes the actual track to a stream.
   * 
   * @param os
   *          OutputStream
   * @param profile
   *          int
   * @param savePoints
   *          int
   * @param saveMode
   *          int
   */
  synchronized void writeTo(OutputStream os, int profile, int savePoints, int saveMode) {
    try {
      if (this.corrupt) {
        throw new RuntimeException(GermanUiStrings.PreviewTrackSaveError);
      }
      // The output is ISO-8859-1, so characters outside Latin-1 cannot be written as themselves.
      OutputStreamWriter osw = new OutputStreamWriter(os, "ISO-8859-1");
      boolean all = 3 == saveMode;
      RouteTrack pl = this.state;
      // For a partial save, the last savePoints points are held back. For example, with 50 points
      // and savePoints 1, points 0..48 are written and savedCount becomes 49.
      int totalPoints = all ? pl.points.elementCount : (pl.points.elementCount - savePoints);
      int startPoint = 0;
      int startWaypoint = 0;

      // write header
      if (all || !this.modified || (this.savedCount <= 0)) {
        Track.writeLine(osw, TrackUtils.formatTypeName(2));
        Track.writeLine(osw, pl.southWest.formatAt(2) + "            ");
        Track.writeLine(osw, pl.northEast.formatAt(2) + "            ");
        pl.stats.write(osw);
        Track.writeLine(osw, "--start--");
      } else {
        startPoint = this.savedCount;
        startWaypoint = this.savedWaypointCount;
      }

      for (int i = startPoint; i < totalPoints; i++) {
        Track.writeLine(osw, ((TrackPoint) pl.points.elementAt(i)).formatAt(profile));
      }

      int max = pl.rejected.size();
      Object[] rejected = pl.rejected.getElementData();
      for (int i = startWaypoint; i < max; i++) {
        TrackPoint trackPoint = (TrackPoint) rejected[i];
        // Only segment points among the highlights go into the file.
        if (trackPoint.isSegmentPoint()) {
          Track.writeLine(osw, trackPoint.formatAt(profile));
        }
      }

      this.savedCount = totalPoints;
      this.savedWaypointCount = max;
      osw.flush();
    } catch (Throwable e) {
      throw rethrowRuntime(e);
    }
  }

  private static void writeLine(OutputStreamWriter osw, String message) throws IOException {
    osw.write(message, 0, message.length());
    osw.write("\r\n", 0, 2);
  }

  /**
   * @param flag
   *          boolean
   * @return false if the track has no url
   */
  public boolean reload(boolean flag) {
    if (this.url != null) {
      try {
        boolean tmp = this.enabled;
        if (flag) {
          this.enabled = true;
        }
        this.loadFile(this.url, false, null, false);
        if (flag) {
          this.enabled = tmp;
        }
      } catch (Exception e) {
        Logger.logErrorWithTrace("load Track Err:", e);
      }
      return true;
    }
    return false;
  }

  /**
   * Loads the track from the given url.
   * 
   * @param urlstring
   *          String
   * @param calcLayers
   *          boolean
   */
  public void loadFile(String urlstring, boolean calcLayers, LoadListener loadListener, boolean firstRead) {
    // Loading is tried once with the last flag false; only a SAXException triggers the second
    // attempt with it true. A second SAXException escapes unchecked through rethrowRuntime.
    try {
      this.startLoad(urlstring, calcLayers, loadListener, false, firstRead);
    } catch (SAXException sax) {
      try {
        this.startLoad(urlstring, calcLayers, loadListener, true, firstRead);
      } catch (SAXException e) {
        throw rethrowRuntime(e);
      }
    }
  }

  private void startLoad(String urlstring, boolean calcLayers, LoadListener loadListener, boolean s, boolean firstRead)
      throws SAXException {
    // The flag is true for ".gpx" names, whatever its name suggests; the check ignores case, so
    // ".GPX" counts too.
    boolean zip = urlstring.toLowerCase().endsWith(".gpx");
    this.url = urlstring;
    new RouteLoader(this, urlstring, zip, calcLayers, s, loadListener).execute();
  }

  /**
   * Internal format reader.
   * 
   * @param inputStream
   *          InputStream
   * @throws IOException
   */
  private synchronized void readBinary(InputStream inputStream) throws IOException, FormattedException {
    this.state.lastIndex = -1;
    DataInputStream um = (inputStream instanceof DataInputStream) ? (DataInputStream) inputStream : new DataInputStream(
        inputStream);
    this.state.state = um.readByte();
    TrackUtils.checkMode(this.state.state);
    int count = um.readInt();
    for (int i = 0; i < count; i++) {
      try {
        this.state.points.addElement(new TrackPoint(um));
      } catch (Exception e) {
        Logger.showError(GermanUiStrings.InvalidTrackPointBinaryError, e);
      }
    }
    this.savedCount = this.getPointCount();
    this.savedWaypointCount = this.state.rejected.size();
  }

  /**
   * Streaming reader.
   * 
   * @param inputStream
   *          InputStream
   * @param useGpx
   *          blank out non-ASCII bytes and '&' before parsing
   */
  synchronized void readCompressed(InputStream inputStream, boolean useGpx) {
    try {
      this.state.points = new ObjectVector();
      GpxParser parser = new GpxParser();
      if (useGpx) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int rotated = 0;
        // A read returning 0 also ends this loop, not only -1 at end of stream.
        for (; (rotated = inputStream.read(data)) > 0;) {
          baos.write(data, 0, rotated);
        }
        int first = -1;
        data = baos.toByteArray();
        // Every byte outside 0..127 and every '&' becomes a space, so the parser only sees 7-bit
        // input without entity references. "first" records the first byte that was kept.
        for (int i = 0; i < data.length; i++) {
          byte x = data[i];
          if ((x < 0) || (x > 127) || (x == '&')) {
            data[i] = (byte) ' ';
          } else if (first < 0) {
            first = i;
          }
        }
        // If every byte was blanked or the stream was empty, "first" stays -1 and the length
        // becomes data.length + 1, so the ByteArrayInputStream constructor throws; that exception
        // leaves through rethrowRuntime.
        parser.parse(this, new ByteArrayInputStream(data, first, data.length - first));
      } else {
        parser.parse(this, inputStream);
      }
      this.state.sampleCount = this.state.points.size();
    } catch (Throwable t) {
      throw rethrowRuntime(t);
    }
  }

  /**
   * Performs data fusion after reparse and reprojection operation.
   */
  final void refreshAfterChange() {
    if (this.profile == null) {
      return;
    }
    if (this.state.points.size() > 0) {
      TrackPoint firstPoint = (TrackPoint) this.state.points.firstElement();
      TrackPoint lastPoint = (TrackPoint) this.state.points.lastElement();
      // The track counts as closed in time when its first and last timestamps are less than 10
      // minutes (600 s) apart.
      this.closeInTime = (Math.abs(firstPoint.timeSeconds - lastPoint.timeSeconds) < (10 * 60));
    }
    Object[] all = this.state.points.getElementData();
    // An empty pointList means the full data set is used, so rescaling and an end altitude sample
    // are applied.
    boolean filteredAll = this.pointList.size() == 0;
    this.stats.distance = 0f;
    this.state.reset();
    TrackPoint last;
    for (int i = 0; i < all.length; i++) {
      last = (TrackPoint) all[i];
      if ((last == null)) {
        continue;
      }
      this.state.addPoint(last, false);
    }
    if ((this.state.points.size() > 1) && filteredAll) {
      last = (TrackPoint) this.state.points.lastElement();
      this.state.smoothed.addElement(new SamplePoint(this.stats.distance, last.getAltitude()));
    }
    this.resetLists();
    if (filteredAll) {
      TrackUtils.rescaleTrack(this);
    }
    TrackUtils.smoothAltitudes(this, filteredAll);
    if ((this.state.segmentCount > 0) && (this.state.points.size() > 0)) {
      String label = this.state.segmentCount > 1 ? GermanUiStrings.EndLabel + "(" + this.state.segmentCount + ")"
          : GermanUiStrings.EndLabel;
      this.state.output.addElement(new TrackPoint((TrackPoint) this.state.points.lastElement(), label, this.url));
    }
  }

  /**
   * Adds the Start/Endpoint Highlights.
   */
  public void addStartEndHighlights() {
    int count = this.getPointCount();
    if (count > 2) {
      this.state.output = new ObjectVector();
      this.state.output.addElement(new TrackPoint(this.getPoint(0), GermanUiStrings.StartLabel, this.url));
      // count is decremented first, so this is the index of the last point; start and end
      // highlights are only added for more than 2 points.
      this.state.output.addElement(new TrackPoint(this.getPoint(--count), GermanUiStrings.EndLabel, this.url));
    }
  }

  /**
   * Internal format reader.
   * 
   * @param inputStream
   *          InputStream
   * @param reprojection
   *          boolean
   * @param loadListener
   *          LoadListener
   * @param onlySplitAtEof
   *          boolean
   */
  public synchronized void readText(InputStream inputStream, boolean reprojection, LoadListener loadListener, boolean onlySplitAtEof) {
    try {
      // Read as writeTo writes it: ISO-8859-1.
      LineReader input = new LineReader(new InputStreamReader(inputStream, "ISO-8859-1"));
      String text;
      int distance = 0;
      TrackPoint current = null;
      TrackPoint last = null;
      last = new TrackPoint();
      boolean filteredAll = (this.pointList.size() == 0);
      if (reprojection) {
        this.parsedCount = 0;
      }
      if (filteredAll) {
        this.endPoint = last;
        this.lastPoint = last;
      }
      this.state.reset();
      this.state.sampleCount = 0;
      this.stats.distance = 0f;
      this.corrupt = false;
      String segCmd = TrackUtils.formatTypeName(2);
      int position = 1;
      while ((text = input.readLine()) != null) {
        text = text.trim();
        if (this.isBlankLine(text)) {
          continue; // skip empty lines
        }
        // Line states: 1 format tag, 2 south-west corner, 3 north-east corner, 4 key=value
        // metadata up to "--start--", 5 points. Lines that don't match the expected form keep the
        // state unchanged, so stray lines before the header are ignored.
        switch (position) {
        case 1: { // first line is the format line
          if (this.isTagLine(text)) {
            TrackUtils.parseFormatId(text);
            position = 2;
          }
          break;
        }
        case 2: { // second is the small southWest
          if (this.isPointLine(text)) {
            TrackPoint tp = new TrackPoint(text, this.url);
            if (tp.isValid()) {
              this.state.southWest = tp;
            }
            position = 3;
          }
          break;
        }
        case 3: { // third line is northEast
          if (this.isPointLine(text)) {
            TrackPoint tp = new TrackPoint(text, this.url);
            if (tp.isValid()) {
              this.state.northEast = tp;
            }
            this.state.stats = new SettingsTable();
            position = 4;
          }
          break;
        }

        case 4: { // key = value lines, ended by "--start--"
          if (this.isStartMarker(text)) {
            position = 5;
          } else {
            this.state.stats.putPair(text);
          }
          break;
        }
        case 5: { // point lines
          if (text.startsWith(segCmd)) {
            // skip the three lines following a format line
            input.readLine();
            input.readLine();
            input.readLine();
          } else { // all others..
            if (this.isPointLine(text)) {
              try {
                current = new TrackPoint(text, this.url);
                this.state.sampleCount++;
                if (this.profile != null) {
                  last = this.state.addPoint(current, false);
                  continue;
                }
                if (!reprojection) {
                  if (onlySplitAtEof) {
                    if (current.isRoutePoint()) {
                      this.state.rejected.addElement(current);
                    } else {
                      this.state.points.addElement(current);
                    }
                  } else {
                    last = this.state.addPoint(current, false);
                  }
                  this.needsRefresh = false;
                  continue;
                }
                // Reprojection thinning: a point is kept when it moved more than 0.0001 grid units
                // from the last kept point, when nothing is skipped yet (distance 0), or after 100
                // skipped points. After a kept point, "distance" more lines are read and thrown
                // away. A jump above 0.0003 resets that skip to 1; a smaller move keeps the grown
                // skip. For example, with 5 near-duplicates in a row, distance grows to 6, and the
                // next kept point then skips 6 lines.
                double gridDistance = last.gridDistance(current);
                if ((gridDistance > 0.0001) || (distance == 0) || (distance >= 100)) {
                  this.state.points.addElement(current);
                  this.state.southWest.updateMin(current);
                  this.state.northEast.updateMax(current);
                  if ((gridDistance > 0.0003) || (distance == 0)) {
                    distance = 1;
                  }
                  last = current;
                  int c = 0;
                  while (c < distance) {
                    String tmp2 = input.readLine();
                    if (tmp2 == null) {
                      break;
                    }
                    c++;
                    this.parsedCount++;
                  }
                } else {
                  // Each near-duplicate widens the skip that is applied after the next kept point.
                  distance++;
                }
                this.parsedCount++;
                // This flag is set whenever a point was taken while reprojecting. isLoaded()
                // reports it, and writeTo refuses to save while it is set.
                this.corrupt = true;
                this.needsRefresh = false;
              } catch (Exception e) {
                if (reprojection) {
                  // While reprojecting, a bad point line aborts the whole read; otherwise it is
                  // logged and skipped.
                  throw e;
                }
                Logger.logErrorWithTrace(GermanUiStrings.InvalidTrackPointStringError, e);
              }
            }
          }
          break;
        }
        default:
        }
      }

      if (this.state.points.size() > 1) {
        TrackPoint tp = (TrackPoint) this.state.points.firstElement();
        TrackPoint currentPoint = (TrackPoint) this.state.points.lastElement();
        if (reprojection && (this.parsedCount > 1) && (this.state.points.size() > 0)) {
          this.closeInTime = (this.parsedCount < 100) && (Math.abs(tp.timeSeconds - currentPoint.timeSeconds) < (10 * 60));
        }
        if (!reprojection) {
          this.state.smoothed.addElement(new SamplePoint(this.stats.distance, currentPoint.getAltitude()));
        }
      }
      if (filteredAll) {
        TrackUtils.rescaleTrack(this);
      }
      // A negative minimum altitude is clamped to 0, and altitude smoothing is then skipped.
      if (this.state.minValue < 0) {
        this.state.minValue = 0;
      } else {
        TrackUtils.smoothAltitudes(this, filteredAll);
      }

      // "current" is the last point parsed. It is added again when the loop did not already make
      // it "last", which happens in the reprojection path when it was filtered. Segment points are
      // not added this way.
      if ((current != null) && (current != last)) {
        this.applyProjection(current);
        if (!current.isSegmentPoint()) {
          this.state.points.addElement(current);
        }
        current.trackDistance = (int) this.stats.distance;
      }
      if (this.profile != null) { // reproject trivial points
        this.applyProjection(this.state.southWest);
        this.applyProjection(this.state.northEast);
      }
      // Everything just read counts as already saved, so the next incremental writeTo only appends
      // points that came after it.
      this.savedCount = this.getPointCount();
      this.savedWaypointCount = this.state.rejected.size();
      if ((this.state.segmentCount > 0) && (this.state.points.size() > 0)) {
        String label = this.state.segmentCount > 1 ? GermanUiStrings.EndLabel + "(" + this.state.segmentCount + ")"
            : GermanUiStrings.EndLabel;
        this.state.output.addElement(new TrackPoint((TrackPoint) this.state.points.lastElement(), label, this.url));
      }
    } catch (Throwable e) {
      throw rethrowRuntime(e);
    }
  }

  /**
   * Returns true if the line is a tag line.
   * 
   * @param s
   *          String
   * @return boolean
   */
  private boolean isTagLine(String s) {
    return s.charAt(0) == '[';
  }

  /**
   * Returns true if the line is a blank line or is a comment line.
   * 
   * @param s
   *          String
   * @return boolean
   */
  private boolean isBlankLine(String s) {
    return (s.length() == 0) || (s.charAt(0) == ';');
  }

  /**
   * Returns true if the line is a required marker line.
   * 
   * @param s
   *          String
   * @return boolean
   */
  private boolean isStartMarker(String s) {
    return s.startsWith("--start--");
  }

  private boolean isPointLine(String s) {
    return s.charAt(0) == '(';
  }

  /**
   * @return true if points were filtered while reading
   */
  public boolean isLoaded() {
    return corrupt;
  }

  /**
   * Move the specified track point to the correct grid entry (if not yet done)
   * 
   * @param trk
   *          TrackPoint
   */
  public void applyProjection(TrackPoint trk) {
    TrackUtils.fillCoords(trk, this.profile);
  }

  /**
   * Checks if saving is necessary
   * 
   * @param newSegment
   *          boolean
   */
  private void autoSaveCheck(boolean newSegment) {
    // Code fuer X Minuten/Punkte-Save
    this.pendingSaveCount++;
    // The clock starts at the first point handled, so the first timed save comes at least 10
    // minutes after that.
    if (this.lastSaveTime == 0) {
      this.lastSaveTime = System.currentTimeMillis();
    }
    try {
      // A save is due on a new segment, or when more than 20 points have piled up and more than 10
      // minutes have passed since the last save; a track without a url is never autosaved. The
      // millisecond difference is cast to int before dividing, so it overflows after about 24
      // days.
      boolean timedOut = (int) (System.currentTimeMillis() - this.lastSaveTime) / 1000 > (10 * 60);
      boolean pendingDue = (this.pendingSaveCount > 20);

      if (((newSegment) || (pendingDue && timedOut)) && (this.url != null) && (this.url.trim().length() > 0)) {
        // One point is held back from the autosave (scheduleSave(1)), leaving the newest point
        // unwritten.
        this.scheduleSave(1);
        this.pendingSaveCount = 0;
        this.lastSaveTime = System.currentTimeMillis();
      }
    } catch (Exception e) {
      Logger.logErrorMessage(GermanUiStrings.AutosaveError + e);
    }
  }

  /**
   * Returns the index of the trackpoint which is nearest to the given point.
   * 
   * @param touchPoint
   *          Coordinate
   * @return int
   */
  public int findPointIndex(Coordinate touchPoint) {
    if ((this.state.lastIndex >= 0) && !this.getPoint(this.state.lastIndex).differsFrom(touchPoint)) {
      return this.state.lastIndex;
    }
    this.state.lastIndex = TrackUtils.findNearestIndex(touchPoint, this.state.points);
    return this.state.lastIndex;
  }

  public int getMode() {
    return this.mode;
  }

  /**
   * Sets the track visibility mode.
   * 
   * @param state
   *          int
   */
  public void setMode(boolean entry, int state) {
    this.mode = state;
    this.modeFlag = entry;
  }

  /**
   * Returns true if the middle point of the track has a known value above 0.1
   * 
   * @return boolean
   */
  public boolean hasSpeed() {
    int totalPoints = this.getPointCount();
    if ((totalPoints > 0)) {
      // The altitude of the middle point is the value tested here.
      float s = getPoint(totalPoints / 2).getAltitude();
      return (s != -1.0f) && (s > 0.1f);
    }
    return false;
  }

  /**
   * Writes the current track to a stream.
   * 
   * @param os
   *          OutputStream
   * @param unprojected
   *          format passed to each point
   */
  public void writeTo(OutputStream os, int unprojected) {
    this.writeTo(os, unprojected, 0, 3);
  }

  /**
   * @return true if tracks contains time stamps
   */
  public boolean hasTimestamps() {
    return (this.getPointCount() > 0) && (this.getPoint(0).getTimeMillis() != 0);
  }

  @Override
  public int hashCode() {
    return this.state != null ? this.state.hashCode() : 0;
  }

  /**
   * @return true if end point and last point are set
   */
  public boolean isComplete() {
    return (this.endPoint != null) && (this.lastPoint != null);
  }

  /**
   * @return the track's directory name
   */
  public String getDirectory() {
    try {
      String url = this.getUrl();
      if (url == null) {
        throw new Exception("Track.getDirectory() must not be called for tracks without a name url!");
      }
      // A url without '/' makes lastIndexOf return -1 and substring throw.
      return url.substring(0, url.lastIndexOf('/'));
    } catch (Throwable e) {
      throw rethrowRuntime(e);
    }
  }

  /**
   * Initializes and pauses timing
   */
  public void pauseTiming() {
    if (this.totalDuration < 0) {
      if (this.state.points.size() > 0) {
        // The elapsed time up to creation is measured from the last point's timestamp, despite the
        // variable name. Later pauses add the seconds since markPauseStart.
        TrackPoint firstPoint = (TrackPoint) this.state.points.lastElement();
        this.totalDuration = (this.createdAt / 1000) - firstPoint.timeSeconds;
      } else {
        this.totalDuration = 0;
      }
    }
    if (this.pauseStart > 0) {
      this.totalDuration += (System.currentTimeMillis() - this.pauseStart) / 1000;
    }
    this.paused = true;
    this.pauseStart = 0;
  }

  /**
   * Marks the gps fix loss/pause of the timer
   */
  public void markPauseStart() {
    this.pauseStart = System.currentTimeMillis();
  }

  /**
   * Resumes the timer
   */
  public void resumeTiming() {
    this.paused = false;
  }

  /**
   * Returns true if the timer is not running
   * 
   * @return boolean
   */
  public boolean isPaused() {
    return this.paused;
  }

  /**
   * @return timestamp in millis
   */
  public long getCreatedAt() {
    return this.createdAt;
  }

  /**
   * @return the total duration in seconds, -1 if track timing was never started.
   */
  public long getTotalDuration() {
    return this.totalDuration;
  }

  /**
   * @return the start of the current pause in millis, 0 if none
   */
  public long getPauseStart() {
    return this.pauseStart;
  }

  /**
   * Sneaky throw: the unchecked cast lets any Throwable, checked ones included, leave through a
   * method that declares none. The call never returns normally, so "throw rethrowRuntime(e)"
   * exists only to satisfy the compiler's flow analysis.
   */
  private static <T extends Throwable> RuntimeException rethrowRuntime(Throwable t) throws T {
    throw (T) t;
  }
}
