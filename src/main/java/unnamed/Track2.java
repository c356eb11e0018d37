/*
 * Describes one tour whose attributes are packed into its file name: the constructors hand the
 * name to parseFileName, which strips path and extension, splits the rest on '_' and fills the
 * fields by position. The first field is the display name with '+' escapes decoded by
 * appendDecoded, and the ninth holds flags XOR-decoded with the first two name characters.
 * compareBySortMode orders tracks by the criterion in sortMode, and equality depends on the name
 * alone.
 */
package unnamed;

/**
 * Beschreibt eine Tour bzw. Strecke
 */
public class Track2 {
    public String name;  // Name des Tracks
    public int sortMode; // Sortiermodus
    public int typeMask;
    public int typeIndex;
    public int difficulty;
    public int ascent;
    public int length;
    public int areaCode;
    public int durationMinutes;
    public Coordinate startPoint; // Wegpunkt
    public int flags;
    public String fileName;
    public String url;
    
    /**
     * Konstruktor, übergeben wird der Dateiname
     */
    public Track2(String fileName) {
        parseFileName(fileName);
    }

    /** Überladener Konstruktor, übergeben wird der Name und die URL des Tracks */
    public Track2(String name, String url) {
        // A track from the online list runs its name through the same parser, so a name in the '_'
        // form also fills the numeric fields; url keeps the address from the server list.
        parseFileName(name);
        fileName = name;
        this.url = url;
    }

    /** Geschützter Konstruktor für Unterklassen */
    protected Track2() //
    {
    }

    /**
     * @return true, wenn Bit 0 der Flags gesetzt ist.
     */
    public boolean isVisible() {
        return (flags & 1) != 0;
    }

    /** Dekodieren der Flags (XOR mit den ersten beiden Zeichen des Namens) */
    private int decodeFlags(int value) {
        int xorKey1 = value;
        if (name.length() >= 2) {
            // The (byte) casts keep the low eight bits with sign, so a character above 127 such as
            // 'ä' turns negative and flips all high bits too. Example: name "Ab" and value 1 give
            // 1 ^ 65 ^ 98 = 34.
            xorKey1 ^= (byte) name.charAt(0);
            xorKey1 ^= (byte) name.charAt(1);
        }
        return xorKey1;
    }

    /** Dateinamen interpretieren: durch '_' getrennte Felder, ohne Pfad und Endung */
    private void parseFileName(String fileName) {
        this.fileName = fileName;
        String token = fileName;
        // Only the part between the last '/' and the last '.' is used; a '.' before the last '/'
        // is no extension.
        int idxA = this.fileName.lastIndexOf('/');
        int idxB = this.fileName.lastIndexOf('.');
        // "touren/Alm_2_3.pk" gives "Alm_2_3", "a.b/c" gives "c" because its '.' lies before the
        // last '/', and "x" stays whole.
        if ((idxA != -1) && (idxB > idxA))
            token = this.fileName.substring(idxA + 1, idxB);
        else if (idxA != -1)
            token = this.fileName.substring(idxA + 1);
        else if ((idxA == -1) && (idxB != -1))
            token = this.fileName.substring(0, idxB);
        String[] entries = StringUtils.split(token, '_', 'c');
        for (int i = 0; i < entries.length; ++i) {
            String entry = entries[i];
            switch (i) {
            case 0: {
                StringBuffer buffer = new StringBuffer();
                appendDecoded(buffer, entry);
                name = buffer.toString();
                break;
            }

            case 1:
                // The type field is 1-based and becomes a single bit: type 3 gives typeIndex 2 and
                // typeMask 4, so it can be ANDed with a search bit field.
                typeIndex = Integer.parseInt(entry) - 1;
                typeMask = 1 << typeIndex;
                break;
            case 2:
                difficulty = Integer.parseInt(entry);
                break;
            case 3:
                ascent = Integer.parseInt(entry);
                break;
            case 4:
                length = Integer.parseInt(entry);
                break;
            case 5:
                areaCode = Integer.parseInt(entry);
                break;
            case 6:
                durationMinutes = Integer.parseInt(entry);
                break;
            case 7: {
                StringBuffer buffer = new StringBuffer(entry);
                // Field 7 holds two groups of six digits, each optionally led by '-', and
                // separators are inserted in place: "471230112045" becomes "47:12:30,11:20:45"
                // before Coordinate parses it.
                int position = buffer.charAt(0) == '-' ? 3 : 2;
                buffer.insert(position, ':');
                position += 3;
                buffer.insert(position, ':');
                position += 3;
                buffer.insert(position, ',');
                position += buffer.charAt(position + 1) == '-' ? 4 : 3;
                buffer.insert(position, ':');
                position += 3;
                buffer.insert(position, ':');
                startPoint = new Coordinate(buffer.toString());
                break;
            }
            case 8:
                // Field 8 is handled after field 0, so name is already set when decodeFlags reads
                // it.
                flags = decodeFlags(Integer.parseInt(entry));
                break;
            }
        }
    }

    /** Dekodierung von Umlauten und Sonderzeichen ('+' gefolgt von einem Kennbuchstaben) */
    public static void appendDecoded(StringBuffer buffer, String value) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // A '+' takes the next character as a code: "M+unchen" becomes "München", "+l" yields
            // '_' so names can hold the field separator, and an unknown code is copied without its
            // '+'.
            if (c == '+') {
                c = value.charAt(++i);
                switch (c) {
                case 'A':
                    buffer.append('Ä');
                    break;
                case 'O':
                    buffer.append('Ö');
                    break;
                case 'U':
                    buffer.append('Ü');
                    break;
                case 's':
                    buffer.append('ß');
                    break;
                case 'a':
                    buffer.append('ä');
                    break;
                case 'o':
                    buffer.append('ö');
                    break;
                case 'u':
                    buffer.append('ü');
                    break;
                case 'd':
                    buffer.append('.');
                    break;
                case 'b':
                    buffer.append(' ');
                    break;
                case 'p':
                    buffer.append('+');
                    break;
                case 'l':
                    buffer.append('_');
                    break;
                default:
                    buffer.append(c);
                    break;
                }
            } else
                buffer.append(c);
        }
    }

    public String toString() {
        // Hours and minutes are joined with '.' and no padding, so 125 minutes show as "2.5".
        return (GermanUiStrings.DurationHoursLabel + (durationMinutes / 60) + "." + (durationMinutes % 60) + " " + GermanUiStrings.ElevationMetersLabel + length);
    }

    /** Vergleicht diesen Track mit dem übergebenen nach dem Sortiermodus */
    public int compareBySortMode(Track2 track) {
        int returnCode;
        switch (sortMode) {
        case 1:
            returnCode = name.compareTo(track.name);
            break;
        case 2:
            // Difficulty, length and ascent sort descending: difficulty 3 against 1 gives -(3 - 1)
            // = -2, so the harder track comes first; mode 1 sorts names ascending, and any other
            // mode treats tracks as equal.
            returnCode = -(difficulty - track.difficulty);
            break;
        case 3:
            returnCode = -(length - track.length);
            break;
        case 4:
            returnCode = -(ascent - track.ascent);
            break;
        default:
            returnCode = 0;
            break;
        }
        return returnCode;
    }

    /** Gleichheit von zwei Objekten testen (über den Namen) */
    public boolean equals(Object object) {
        // Only the name is compared; a track without a name equals nothing.
        return (name != null) ? name.equals(((Track2) object).name) : false;
    }

}
