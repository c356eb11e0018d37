/*
 * Coordinate extended with a time in seconds, optional TrackExtensions, a track distance and a
 * grid cell. A point is read from a binary record, parsed from text of the form
 * (lat,lon[,alt[,time]]);field;..., or copied from another coordinate, and formatAt writes the
 * text form back. Extension field 0 sets the role: a doc= prefix makes the point a document whose
 * display name is field 1. updateMin and updateMax let a pair of points act as the corners of a
 * bounding box.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class TrackPoint extends Coordinate {
  /**
   * Five-slot split buffer shared by every text parse; the extension fields must be copied out,
   * which the TrackExtensions constructor does, before the coordinate split reuses it.
   */
  private static String[] parts = new String[5];     // cached

  public int trackDistance;
  public long timeSeconds = 0;
  public TrackExtensions extensions = null;
  /**
   * -1 until setGridPosition is called.
   */
  public int gridX = -1;
  public int gridY = -1;

  public TrackPoint() {
    super(0, 0, -1);
  }

  public TrackPoint(DataInputStream input) throws IOException {
    super(0, 0, -1);
    readFrom(input);
  }

  /**
   * Copies base and builds extensions from ext; text is attached only when ext produced
   * extensions.
   */
  public TrackPoint(Coordinate base, String ext, String text, long time) {
    super(0, 0, -1);
    copyFrom(base);
    timeSeconds = time;
    setExtensions(ext);
    if (extensions != null) {
      extensions.text = text;
    }
  }

  public TrackPoint(String key, String ext) {
    super(true);
    if (key == null) {
      throw new IllegalArgumentException(GermanUiStrings.TrackPointStringNullError);
    }
    // count is one more than splitIntoArray returns and is used as the field count; with count 3,
    // parts[1] and parts[2] become extensions.
    int count = StringUtils.splitIntoArray(key, ';', parts) + 1;
    if (parts.length <= 0) {
      throw new IllegalArgumentException(StringUtils.interpolate(GermanUiStrings.TrackPointPartError, new String[]{key}));
    }
    // The coordinate text is taken out of parts[0] before the comma split below overwrites the
    // buffer.
    String coordinate = StringUtils.unwrapParens(parts[0]);
    if (count > 1) {
      extensions = TrackExtensions.fromPartsRange(parts, count, 1);
      if (extensions != null) {
        extensions.text = ext;
      }
    }
    int coordinateCount = StringUtils.splitIntoArray(coordinate, ',', parts) + 1;
    // Accepts 2 to 4 numbers: lat and lon, then altitude, then time; (48.1,11.5,520) sets altitude
    // 520 and leaves timeSeconds at 0.
    if (coordinateCount < 2 || coordinateCount > 4) {
      throw new IllegalArgumentException(StringUtils.interpolate(GermanUiStrings.TrackPointVectorError, new String[]{parts[0]}));
    }
    setLatitude(MathUtils.parseDouble(parts[0]));
    setLongitude(MathUtils.parseDouble(parts[1]));
    // Altitude is -1 when the text doesn't give one.
    setAltitude(-1);
    if (coordinateCount > 2) {
      setAltitude(MathUtils.parseFloat(parts[2]));
    }
    if (coordinateCount > 3) {
      timeSeconds = Long.parseLong(parts[3]);
    }
  }

  public TrackPoint(Coordinate base, String ext, String text) {
    // The current time is only a default; when base is a TrackPoint, its own time replaces it.
    this(base, ext, text, System.currentTimeMillis() / 1000);
    if (base instanceof TrackPoint) {
      TrackPoint p = (TrackPoint) base;
      timeSeconds = p.timeSeconds;
    }
  }

  public void setExtensions(String ext) {
    if (ext != null) {
      // A null ext leaves any earlier extensions in place.
      extensions = TrackExtensions.fromParts(StringUtils.split(ext, ';',
          -1), 0);
    }
  }

  public static TrackPoint ofExtensions(String ext) {
    TrackPoint res = new TrackPoint();
    res.extensions = TrackExtensions.of(ext);
    return res;
  }

  private void readFrom(DataInputStream input) throws IOException {
    // Reads latitude then longitude as ints; a set high bit on longitude means a short altitude
    // and an int time follow, and a set high bit on latitude means a UTF extension string follows
    // after them. The bit is cleared before scaling, and each value is divided by 5,000,000, so
    // 262,500,000 gives 52.5. Without the altitude field, altitude is -1.
    int checksumFieldName = input.readInt();
    int checksumFieldValue = input.readInt();
    int sealarm = -1;
    if ((checksumFieldValue & 0x80000000) != 0) {
      sealarm = input.readShort();
      timeSeconds = input.readInt();
      checksumFieldValue = checksumFieldValue & 0x7fffffff;
    }
    if ((checksumFieldName & 0x80000000) != 0) {
      extensions = TrackExtensions.readFrom(input);
      checksumFieldName = checksumFieldName & 0x7fffffff;
    }
    double divisor = 5E06;
    setLatitude(checksumFieldName / divisor);
    setLongitude(checksumFieldValue / divisor);
    setAltitude(sealarm);
  }

  public long getTimeMillis() {
    // Time is kept in whole seconds, so setTimeMillis(1999) stores 1 and this returns 1000.
    return timeSeconds * 1000;
  }

  public void setTimeMillis(long timeMillis) {
    this.timeSeconds = timeMillis / 1000;
  }

  public Date getDate() {
    return new Date(timeSeconds * 1000);
  }

  public TrackExtensions getExtensions() {
    return extensions;
  }

  public int getExtensionCount() {
    return extensions == null ? 0 : extensions.size();
  }

  public String getExtension(int offset) {
    return extensions == null ? null : extensions.get(offset);
  }

  public boolean isDocument() {
    String name = getExtension(0);
    return name != null && name.startsWith("doc=");
  }

  /**
   * The document named in the first extension ("doc=..."); null for a point without one.
   */
  public String getDocumentName() {
    String name = getExtension(0);
    if (name != null && name.startsWith("doc=")) {
      name = name.substring(4);
    } else {
      name = null;
    }
    return name;
  }

  /**
   * For a document point this is field 1, or a hint string when field 1 is missing; otherwise
   * field 0, and null without extensions.
   */
  public String getDisplayName() {
    String name = getExtension(0);
    if (name != null && name.startsWith("doc=")) {
      name = getExtension(1);
      if (name == null) {
        name = GermanUiStrings.DetailsKeyHint;
      }
    }
    return name;
  }

  public boolean hasExtensions() {
    return extensions != null;
  }

  public boolean isSegmentPoint() {
    return extensions != null && (extensions.flags & 1) == 0;
  }

  public boolean isRoutePoint() {
    return extensions != null && (extensions.flags & 2) == 0;
  }

  public boolean hasExtensionFlag(int flag) {
    return extensions != null && (extensions.flags & flag) != 0;
  }

  /**
   * Flag 2 is set only for a single field starting with #CMD.
   */
  public boolean isCommand() {
    return hasExtensionFlag(2);
  }

  /**
   * timeSeconds -3 marks a marker, so a marker has no real time; setMarker(false) changes nothing
   * and can't clear the mark.
   */
  public boolean isMarker() {
    return timeSeconds == -3;
  }

  public void setMarker(boolean yes) {
    if (yes) {
      timeSeconds = -3;
    }
  }

  /**
   * Detail 2 writes lat,lon, 3 adds altitude, and every other level adds altitude and time;
   * escaped extensions follow after ';', the layout the text constructor parses.
   */
  public String formatAt(int detailLevel) {
    StringBuffer out = new StringBuffer();
    switch (detailLevel) {

      default:
        out.append("(" + getLatitude() + "," + getLongitude() + "," + getAltitude() + "," + timeSeconds + ")");
        break;

      case 2:
        out.append("(" + getLatitude() + "," + getLongitude() + ")");
        break;

      case 3:
        out.append("(" + getLatitude() + "," + getLongitude() + "," + getAltitude() + ")");
        break;
    }
    if (extensions != null) {
      out.append(";");
      out.append(extensions.toString());
    }
    return out.toString();
  }

  public void setExtensionSet(TrackExtensions ext) {
    extensions = ext;
  }

  public void setGridPosition(int gridX, int gridY) {
    this.gridX = gridX;
    this.gridY = gridY;
  }

  /**
   * Moves this corner south and west to take in the given point.
   * 
   * @return true if the corner changed
   */
  public boolean updateMin(Coordinate c) {
    boolean changed = false;
    // Latitude and longitude are checked separately, so either one can move alone.
    if (c.getLatitude() < getLatitude()) {
      setLatitude(c.getLatitude());
      changed = true;
    }
    if (c.getLongitude() < getLongitude()) {
      setLongitude(c.getLongitude());
      changed = true;
    }
    return changed;
  }

  /**
   * Moves this corner north and east to take in the given point.
   * 
   * @return true if the corner changed
   */
  public boolean updateMax(Coordinate c) {
    boolean changed = false;
    if (c.getLatitude() > getLatitude()) {
      setLatitude(c.getLatitude());
      changed = true;
    }
    if (c.getLongitude() > getLongitude()) {
      setLongitude(c.getLongitude());
      changed = true;
    }
    return changed;
  }

  /**
   * @return the distance to the other point in degrees of latitude and longitude
   */
  public double gridDistance(TrackPoint other) {
    // A plain planar distance, not great-circle: offsets of 3 and 4 degrees give 5.
    double dy = getLatitude() - other.getLatitude();
    double dx = getLongitude() - other.getLongitude();
    return Math.sqrt(dx * dx + dy * dy);
  }

  public int compareGrid(TrackPoint other) {
    return MathUtils.distanceSquared(gridX, gridY, other.gridX, other.gridY);
  }
}
