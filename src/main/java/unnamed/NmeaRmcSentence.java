/*
 * Parses the comma-separated fields of an NMEA RMC sentence into the position, speed, course and
 * fix type held by GpsFix. The caller feeds each field to setField by index. Null or empty fields,
 * and fields 9 to 11, return false; every other field returns true, so the return value tells
 * whether the field was taken. Each coordinate arrives in two steps: the numeric field sets the
 * value, and the following hemisphere field passes it through applyHemisphere. So field 3 must
 * come before 4, and 5 before 6.
 */
package unnamed;

public class NmeaRmcSentence extends GpsFix {

    /**
     * Time of day parsed from field 1 by GpsFix.parseTime; null until that field is seen.
     */
    int[] time = null;

    /**
     * True when field 2 starts with V, the RMC void status.
     */
    boolean statusVoid = false;

    char modeIndicator = ' ';

    public NmeaRmcSentence() {
        super();
    }

    public Object clone() {
        return copy();
    }

    public String typeName() {
        return "GPRMC";
    }

    public void setComplete(boolean isValid) {
        this.valid = isValid;
    }

    public float getMagneticVariation() {
        return 0;
    }

    public boolean setField(int index, String s) {
        boolean result = false;
        if (s != null && s.length() != 0) {
            switch (index) {
                case 0:
                    // Field 0 must name the sentence type; any other value throws instead of being
                    // parsed as RMC.
                    if (!s.equals("GPRMC")) {
                        throw new RuntimeException("Invalid value 0 (typename): " + s);
                    }
                    break;
                case 1:
                    this.time = GpsFix.parseTime(s);
                    break;
                case 2:
                    statusVoid = (s.charAt(0) == 'V');
                    break;
                case 3:
                    // The second argument is the number of degree digits: 2 for latitude here, and
                    // 3 for longitude in field 5.
                    position.setLatitude(GpsFix.parseCoordinate(s, 2));
                    break;
                case 4:
                    position.setLatitude(GpsFix.applyHemisphere((float) position.getLatitude(), s.charAt(0)));
                    break;
                case 5:
                    position.setLongitude(GpsFix.parseCoordinate(s, 3));
                    break;
                case 6:
                    position.setLongitude(GpsFix.applyHemisphere((float) position.getLongitude(), s.charAt(0)));
                    break;
                case 7:
                    // knots to m/s
                    speed = Float.parseFloat(s) * 0.5144F;
                    break;
                case 8:
                    course = Float.parseFloat(s);
                    break;
                case 9:
                // These fields return before result is set, so they are reported as not used.
                case 10:
                case 11:
                    return false;
                case 12: {
                    char mode = s.charAt(0);
                    // NMEA mode letters: A (autonomous) and D (differential) give fixType 2, E
                    // (estimated) gives 1, N (not valid) gives 0, and any other letter gives -1.
                    if (mode == 'A' || mode == 'D') {
                        fixType = 2;
                    } else if (mode == 'N') {
                        fixType = 0;
                    } else if (mode == 'E') {
                        fixType = 1;
                    } else {
                        fixType = -1;
                    }
                    break;
                }
                default:
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Copies the shared GpsFix state with copyFrom, then sets the complete and valid flags
     * explicitly.
     */
    public GpsFixInfo copy() {
        NmeaRmcSentence result = new NmeaRmcSentence();
        result.copyFrom(this);
        result.complete = complete;
        result.valid = valid;
        return result;
    }

    public long getTimestamp() {
        return -1;
    }

}
