/*
 * Base for URL builders keyed by latitude and longitude, with a factory choosing the subclass from
 * a comma-separated source string: "OSM" as first field gives an OsmUrlBuilder with a template and
 * version, anything else a MapUrlBuilder.
 */
package unnamed;

public abstract class UrlBuilder {

    public static UrlBuilder create(MapDescriptor descriptor, String source)
            throws Exception {
        UrlBuilder builder;
        String parts[] = StringUtils.split(source, ',', 'c');

        if (matchesType("OSM", parts, 3)) {
            // Integer.valueOf throws NumberFormatException when the third field is not an integer.
            builder = new OsmUrlBuilder(descriptor, parts[1], Integer
                    .valueOf(parts[2]).intValue());
        } else {
            builder = new MapUrlBuilder(descriptor);
        }
        return builder;
    }

    /**
     * Throws only when the first field matches but too few fields are present, e.g. "OSM,tpl" has
     * 2 of 3; other names and an empty array return false.
     */
    private static boolean matchesType(String name, String parts[],
            int checkLength) throws Exception {
        boolean matches = false;
        if (parts.length > 0 && name.equals(parts[0])) {
            if (parts.length < checkLength) {
                throw new Exception(
                        "checkType: " + name
                                + " Not enought parameters passed! expected: "
                                + checkLength + " actual: " + parts.length);
            }
            matches = true;
        }
        return matches;
    }

    public abstract String getUrl(int latitude, int longitude);

    public abstract String buildUrl(String digits, int latitude,
            int longitude, boolean addExtension);
}
