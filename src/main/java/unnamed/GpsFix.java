package unnamed;

/**
 * Base class for different GPS fix entries. Decodes all common telegram
 * elements.
 */
public abstract class GpsFix implements GpsFixInfo {
    protected Coordinate position = new Coordinate(0, 0, -1f);
    protected int fixType = -1;
    protected int satellites = -1;
    protected float hdop = -1;
    protected float diffAge = -1;
    protected float speed = -1f;
    protected float course = -1f;
    protected boolean valid = false;
    protected boolean complete = false;

    /**
     * Returns a copied GPS fix entry.
     * @return clone of this GPS entry
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Initializes this information with the contents and data of
     * the given other reference.
     *
     * @param other info to reuse
     */
    public void copyFrom(GpsFix other) {
        if (other.position.isDefined()) {
            position.setLatitude(other.position.getLatitude());
            position.setLongitude(other.position.getLongitude());
        }

        // An altitude of -1 means unknown and is not copied.
        if (other.position.getAltitude() != -1.0f) {
            position.setAltitude(other.getPosition().getAltitude());
        }

        fixType = (other.fixType >= 0) ? other.fixType : fixType;
        satellites = (other.satellites >= 0) ? other.satellites : satellites;
        hdop = (other.hdop > -1) ? other.hdop : hdop;
        diffAge = (other.diffAge > -1) ? other.diffAge : diffAge;
        speed = (other.speed > -1) ? other.speed : speed;
        course = (other.course > -1) ? other.course : course;
    }
    
    /**
     * Resets the valid and complete flags.
     */
    public void reset() {
        valid = false;
        complete = false;
    }
    
    /**
     * Returns the sentence type name.
     * @return type name, "NOT" when undefined.
     */
    public String typeName() {
        return "NOT";
    }
    
    /**
     * Returns the valid flag.
     */
    @Override
    public boolean hasFix() {
        return valid;
    }
    
    /**
     * Returns true once all fields of the sentence have been parsed.
     */
    @Override
    public boolean hasTime() {
        return complete;
    }
    
    @Override
    public String toString() {
        return typeName() + " loc(" + getPosition()
                + ") Qy(" + quality()
                + ") Pr(" + getPrecision()
                + ") Sat(" + getSatellites() + ")";
    }

    /**
     * Returns the geo-coordinates of this node.
     * @return place on Earth when available
     */
    @Override
    public final Coordinate getPosition() {
        return position;
    }

    /**
     * Sets the position property.
     * @param position to use
     */
    public final void setPosition(Coordinate position) {
        this.position = position;
    }

    /**
     * Returns true if this node has any coordinates.
     * @return false when it is only a dummy
     */
    @Override
    public boolean isValid() {
        double lat = position.getLatitude();
        double lng = position.getLongitude();

        // Coordinates within 0.1 degrees of zero in both axes count as no position.
        return (lat > 0.1) || (lng > 0.1) || (lat < -0.1) || (lng < -0.1);
    }
    
    /**
     * Returns the DGPS correction age.
     * @return DGPS correction age 
     */
    public float getDiffAge() {
        return diffAge;
    }
    
    /**
     * Updates the DGPS information.
     * @param diff the new DGPS correction age
     */
    public void setDiffAge(float diff) {
        diffAge = diff;
    }
    
    /**
     * Returns the number of satellites.
     * @return the number
     */
    @Override
    public int getSatellites() {
        return satellites;
    }

    /**
     * Returns the number of DGPS stations used for correction.
     *
     * @return always 0
     */
    public int getDiffStations() {
        // Not tracked here.
        return 0;
    }

    /**
     * Returns the precision of this fix.
     * @return HDOP times 100
     */
    public float getPrecision() {
        // HDOP 1.5 is reported as 150.
        return hdop * 100f;
    }

    /**
     * The precision is this fix's accuracy.
     * @return precision, -1 when unknown
     */
    @Override
    public float getAccuracy() {
        return (hdop > 0) ? getPrecision() : -1;
    }

    /**
     * No vertical accuracy is known.
     * @return always 0
     */
    @Override
    public float getVerticalAccuracy() {
        return 0;
    }

    /**
     * Returns the course over ground in degrees.
     * @return course, -1 when unknown
     */
    @Override
    public float getCourse() {
        return course;
    }

    /**
     * The location method: measured by the receiver's own satellites.
     */
    @Override
    public int getState() {
        return LocationFix.MTE_SATELLITE_TERMINALBASED;
    }

    /**
     * Updates the precision value.
     * @param precision new precision, HDOP times 100
     */
    public void setPrecision(float precision) {
        hdop = precision / 100f;
    }

    /**
     * Returns the speed.
     * @return speed
     */
    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * Updates the speed property.
     * @param speed current speed
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    
    /**
     * Returns the fix type.
     * @return fix type, -1 when unknown
     */
    public int quality() {
        return fixType;
    }

    /**
     * Returns a quality level from 0 to 4 based on the number of
     * satellites and HDOP.
     *
     * @return 0 to 4, higher is better
     */
    @Override
    public int getQuality() {
        int or = 0;
        boolean hasHdop = (hdop > 0.0f);

        // The first tier met wins: HDOP below 2 or more than 5 satellites gives 4; neither known
        // gives 0.
        if ((hasHdop && (hdop < 2.0f)) || (satellites > 5)) {
            or = 4;
        } else if ((hasHdop && (hdop < 3.0f)) || (satellites > 4)) {
            or = 3;
        } else if ((hasHdop && (hdop < 6.0f)) || (satellites > 3)) {
            or = 2;
        } else if ((hasHdop && (hdop < 20.0f)) || (satellites > 2)) {
            or = 1;
        }

        return or;
    }
    
    /**
     * Assigns the field at the given position.
     *
     * @param pos     field position, starting with zero
     * @param content telegram value to assign
     * @return false if value could not be decoded
     */
	public abstract boolean setField(int pos, String content);

    /**
     * Informs this fix if all fields have been assigned and that they should
     * now be consolidated.
     *
     * @param ok true if telegram was valid
     * @see #setField
     */
	public abstract void setComplete(boolean ok);

    /**
     * Creates a copy of this GPS entry without any back-references.
     * This method is used to return the data to applications.
     *
     * @return detached GPS information snapshot
     */
	public abstract GpsFixInfo copy();
    
    /**
     * Returns the numerical value of the given digit character.
     * @param n digit character
     * @return the character's distance from '0'
     */
    public static final int digitValue(char n) {
        // Non-digits give values outside 0 to 9 without any error.
        return n - '0';
    }
    
    /**
     * Converts the GMT time into numerical values of hours, minutes
     * and seconds as reported by the GPS unit.
     *
     * @param gmt time string provided by the GPS unit
     * @return three element array with hours, minutes, seconds.
     * @throws IllegalArgumentException when the given time string is
     *         shorter than 6 characters.
     */
    public static final int[] parseTime(String gmt) {
        // For "123519.00" the result is 12, 35, 19; characters after the sixth are ignored.
        int[] result = new int[3];

        // Check format, ignore fractions after seconds
        if (gmt.length() >= 6) {
            result[0] = digitValue(gmt.charAt(0)) * 10
                + digitValue(gmt.charAt(1));
            result[1] = digitValue(gmt.charAt(2)) * 10
                + digitValue(gmt.charAt(3));
            result[2] = digitValue(gmt.charAt(4)) * 10
                + digitValue(gmt.charAt(5));
        } else {
            throw new IllegalArgumentException(StringUtils.interpolate(
                    GermanUiStrings.InvalidTimeStringError, new String[] { gmt }));
        }

        return result;
    }
    
    /**
     * Parses the given NMEA-style coordinate text to the float
     * degree for, i.e. Longitude and Latitude.
     *
     * @param coord NMEA position, i.e. '4855.660336'
     * @param wilden number of leading characters that belong to degree
     *               portion
     * @return coordinate as float
     */
    public static final float parseCoordinate(String coord, int wilden) {
        String den = coord.substring(0, wilden); // 48
        String min = coord.substring(wilden); // 55.660336

        // Degrees plus minutes over 60: "4855.66" with 2 gives 48 + 55.66/60, about 48.928.
        return (Integer.parseInt(den)) + (Float.parseFloat(min) / 60.0f);
    }

    /**
     * Applies the given GPS NMEA north/east or south/west information to the
     * given unsigned position in degree.
     *
     * @param part degree value to apply direction to
     * @param dir single character specifying N, E, S or W.
     * @return signed degree float
     */
    public static final float applyHemisphere(float part, char dir) {
        if (dir == 'N') {
            return part;
        } else if (dir == 'E') {
            return part;
        } else if (dir == 'S') {
            return -part;
        } else if (dir == 'W') {
            return -part;
        } else {
            // Any letter other than N, E, S or W is rejected.
            throw new IllegalArgumentException(
					StringUtils.interpolate(
						GermanUiStrings.InvalidDirectionError, 
					new String[] {dir + ""}));
        }
    }
}
