/*
 * Keeps one shared set of map and atlas descriptors, loaded lazily from the net. Either getter
 * calls load while its array is null. load downloads the properties through MapLoader2 and reads
 * the file listing found at the returned path, so a single load fills both arrays. reset drops the
 * shared instance, so the next getInstance creates a fresh one whose arrays load again on first
 * use.
 */
package unnamed;

import java.util.Vector;

/**
 * Map and atlas descriptors loaded from the net
 */
public class NetMapDescriptors {
    /**
     * Created by the first getInstance call and cleared by reset.
     */
    private static NetMapDescriptors instance;
    private MapDescriptor2[] mapDescriptors;
    private MapDescriptor2[] atlasDescriptors;
    
    public MapDescriptor2[] getMapDescriptors()throws Exception{
        // Ensure that the map descriptors are loaded
        if (mapDescriptors==null){
            load();
        }
        return mapDescriptors;
    }
    
    public MapDescriptor2[] getAtlasDescriptors()throws Exception{
        // Ensure that the atlas descriptors are loaded
        if (atlasDescriptors==null){
            load();
        }
        return atlasDescriptors;
    }
    
    public static NetMapDescriptors getInstance() {
        if (instance==null) {
            try {
                instance = new NetMapDescriptors();
            } catch (Exception e) {
                Logger.logErrorWithTrace("Creating NetMapDescriptors()", e);
                // A construction failure is logged with its trace and rethrown unchecked, carrying
                // only the original message.
                throw new RuntimeException("NetMapDescriptors: " + e.getMessage());
            }
        }
        return instance;
    }
    
    public static void reset() {
        instance=null;
    }
    
    private void load()throws Exception{
        // Download from net
        String mapPath = MapLoader2.getInstance().downloadProperties(true);
        
        loadDescriptors(mapPath);
    }
    
    private void loadDescriptors(String path)throws Exception {
        final int INITIAL_CAPACITY = -1;
        // Get the map files:
        Vector loadedLines = FileTask.readLines(path+"/@files", INITIAL_CAPACITY);
        int count = loadedLines.size();
        
        ObjectVector atlases = new ObjectVector();
        ObjectVector maps    = new ObjectVector();
        
        // - (1) - put map files into collection 'maps'
        // - (2) - put atlas files into collection 'atlases'
        for (int i = 1; i < count; i++) { // line 0 is skipped
            String fileName = (String)loadedLines.elementAt(i);
            // The file name is appended to the path with no separator added; a name ending in
            // neither suffix is ignored.
            String mapPathName = path+fileName;
            
            if (fileName.endsWith("map.mf")) {               // (1)
                MapDescriptor mapDescriptor = new MapDescriptor(mapPathName, false);
                maps.addElement(mapDescriptor);
            } else if (fileName.endsWith("atlas.mf")) {     // (2)
                MapBundle atlasDescriptor = new MapBundle(mapPathName);
                atlases.addElement(atlasDescriptor);
            }
        }
        
        // Both arrays are assigned only after the whole listing has been read and every descriptor
        // built. An exception in those steps therefore leaves the arrays as they were, and the
        // next getter call tries the download again.
        this.atlasDescriptors = MapDescriptor2.fromList(atlases);
        this.mapDescriptors   = MapDescriptor2.fromList(maps);
    }
}
