/*
 * Entry points that run a property file load or save as file tasks. The two marker lines divide a
 * file into a template section and a properties section.
 */
package unnamed;

public class PropertyFiles {

    static String propertiesMarker = "---properties---";

    static String templateMarker = "---nms-tpl---";


    public static void loadPropertyFile(String settingsPath) {
        new PropertyLoader(settingsPath, 1).execute();
    }

    public static void savePropertyFile(String settingsPath, int what) {
        new PropertySaver(settingsPath,
                3, what).execute();

    }
}
