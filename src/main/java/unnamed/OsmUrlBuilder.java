/*
 * Builds URLs from a template and a version number: getUrl fills the template with latitude,
 * longitude and version, while buildUrl joins them as a path. The map descriptor passed in is not
 * kept.
 */
package unnamed;

public class OsmUrlBuilder extends UrlBuilder {

    private int versionParam;
    private FormatTemplate osmFormatTemplate;

    public OsmUrlBuilder(MapDescriptor map, String uriTemplate, int version) {
        versionParam = version;
        osmFormatTemplate = new FormatTemplate(uriTemplate);
    }

    /**
     * Prefix "t", version 2, latitude 10, longitude 20 with the extension gives "t2/10/20.npg".
     */
    private void appendUrl(StringBuffer sb, String prefix, int latitude, int longitude,
            boolean addExtension) {
        sb.append(prefix).append(versionParam);
        sb.append("/").append(latitude);
        sb.append("/").append(longitude);
        if (addExtension) {
            sb.append(".npg");
        }
    }

    @Override
    public String buildUrl(String prefix, int latitude, int longitude, boolean addExtension) {
        StringBuffer sb = new StringBuffer();
        appendUrl(sb, prefix, latitude, longitude, addExtension);
        return sb.toString();
    }

   @Override
    public String getUrl(int latitude, int longitude) {
        return osmFormatTemplate.format(latitude, longitude, versionParam);
    }
}
