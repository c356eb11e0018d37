package unnamed;

/**
 * Represents a GPGGA fix entry generated from GPS data.
 */
public class GgaSentence extends GpsFix {
    /**
     * Returns a copied GPS fix entry.
     * @return clone of this GPS entry
     */
    @Override
    public Object clone() {
        return copy();
    }
    
    /**
     * The type name in telegrams.
     * @return type name as string
     */
    @Override
    public String typeName() {
        return "GPGGA";
    }

    /**
     * GGA sentences carry no course.
     *
     * @return always 0
     */
    @Override
    public float getCourse() {
        return 0f;
    }

    
    /**
     * Informs this fix if all fields have been assigned and that they should
     * now be consolidated.
     *
     * @param ok true if telegram was valid
     * @see #setField
     */
    @Override
    public void setComplete(boolean ok) {
        complete = ok;
    }

    /**
     * Assigns the field at the given position.
     *
     * @param pos     field position, starting with zero
     * @param content telegram value to assign
     * @return false when the value is empty or the field is ignored
     */
    @Override
    public boolean setField(int pos, String content) {
        boolean ok = true;

        if ((content == null) || (content.length() == 0)) {
            // Empty fields leave earlier values, such as those from copyFrom, unchanged.
            return false;
        }

        switch (pos) {
        case 0:
            if (!content.equals("GPGGA")) {
                throw new IllegalArgumentException("Invalid value 0 (typename): " + content);
            }

            break;

        case 1:
        case 11:
        case 12:
            return false;

        case 2: // latitude
            position.setLatitude(parseCoordinate(content, 2));

            break;

        case 3: // north/south
            // Relies on field 2 being set first; an empty latitude applies the sign to the
            // carried-over value.
            position.setLatitude(applyHemisphere((float) position.getLatitude(), content.charAt(0)));

            break;

        case 4: // longitude
            position.setLongitude(parseCoordinate(content, 3));

            break;

        case 5: // east/west
            position.setLongitude(applyHemisphere((float) position.getLongitude(), content.charAt(0)));

            break;

        case 6:
            // Maps the GGA quality code to the internal fix type: 1 becomes 2, 2 becomes 3, 6
            // becomes 1, and unknown codes become -1.
            switch (Integer.parseInt(content)) {
            case 0:
                fixType = 0;

                break;

            case 1:
                fixType = 2;

                break;

            case 2:
                fixType = 3;

                break;

            case 6:
                fixType = 1;

                break;

            default:
                fixType = -1;
            }

            break;

        case 7:
            satellites = Integer.parseInt(content);

            break;

        case 8:
            hdop = Float.parseFloat(content);

            break;

        case 9:
            position.setAltitude(Float.parseFloat(content));

            break;

        case 10:

            // Altitude must be in meters.
            if (content.charAt(0) != 'M') {
                throw new IllegalArgumentException("Unexpected value: " + content);
            }

            break;

        default:
            break;
        }

        // Keep going
        return ok;
    }

    /**
     * Creates a copy of this GPS entry without any back-references.
     * This method is used to return the data to applications.
     *
     * @return detached GPS entry snapshot
     */
    @Override
    public GpsFixInfo copy() {
        GgaSentence nrf = new GgaSentence();

        nrf.copyFrom(this);

        // The flags are copied separately because copyFrom does not take them.
        nrf.complete = complete;
        nrf.valid = valid;

        return nrf;
    }
    
    /**
     * Returns the timestamp at which this fix was
     * created.
     *
     * @return -1 for now
     */
    @Override
    public long getTimestamp() {
        return -1;
    }
}
