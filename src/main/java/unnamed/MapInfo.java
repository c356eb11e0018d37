/*
 * Holds one stored map's name, path, reference sections and version, and tests whether two
 * coordinates both fall inside one of its sections.
 */
package unnamed;

public class MapInfo {
    public String mapName = null;
    public ReferenceTriangle[] sections = null;
    public boolean isHeight = false;
    public int version = 0;
    public String mapPath = null;
    
    public MapInfo(String mapName, ReferenceTriangle[] sections, int version) {
        // The part before ';' becomes the name and the part after it the path.
        String[] parts = StringUtils.split(mapName, ';', 2);
        this.mapName = parts[0];
        this.mapPath = parts[1];
        this.sections = sections;
        this.version = version;
    }

    /**
     * True only when both points lie within the box spanned by corners 0 and 2 of the same
     * section; null sections give false.
     */
    public boolean matches(Coordinate start, Coordinate end) {
        boolean match = false;
        if (sections != null) {
            for (int i = 0; i < sections.length; i++) {
                ReferenceTriangle t = sections[i];
                boolean startMatch = start.isWithin(t.points[0].worldCoordinate, t.points[2].worldCoordinate);
                // The end point is tested only when the start point already matched this section.
                boolean endMatch = startMatch && end.isWithin(t.points[0].worldCoordinate, t.points[2].worldCoordinate);
                if (startMatch && endMatch) {
                    match = true;
                    break;
                }
            }
        }
        return match;
    }
}
