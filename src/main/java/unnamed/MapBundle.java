/*
 * An atlas descriptor whose parseMapPath turns numbered mapType/mapName settings into MapBinding
 * entries. linkMaps binds those entries to loaded MapDescriptors by lowercased name and drops
 * unmatched ones, and toMapString writes the same keys back. A current index selects one entry,
 * and toMapDescriptor, writeBody and getCurrentMapType act through it, so entries must be linked
 * before those are used. Static helpers load atlases from the atlas directory or from saved
 * descriptors according to bit flags, link them to the maps and filter them by hidden state and
 * refCount. Other helpers narrow a list by position or route, or reorder it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapBundle extends MapDescriptor2
{
    // maps
    private Vector maps = new Vector();

    /**
     * Position in maps of the selected entry, starting at 0; toMapDescriptor, writeBody and
     * getCurrentMapType read it, and selectMapCovering treats a negative value as no selection.
     */
    private int currentMapIndex = 0;
    /**
     * These three flags come from DisableDemoMode, BlockOverviewMapLevels and Is3dAllowed in
     * parseMapPath and are written back under the same keys by toMapString.
     */
    private boolean demoModeDisabled;
    private boolean overviewLevelsBlocked;
    
    private boolean is3dAllowed;

    /**
     * Value of the MapDescription setting, returned by getLabel.
     */
    private String mapDescription;

    /**
     * Loads an atlas from the given path; the base constructor gets 14 when the path contains
     * "/net/" and 2 otherwise. Its map entries are bound only by linkMaps.
     */
    public MapBundle(String nickName) throws Exception
    {
        super(((nickName.indexOf("/net/") == -1) ? 2 : 14));
        loadFromString(true, nickName);
        setMapPath(nickName);
    }

    /**
     * Loads an atlas from raw bytes with an empty base string, then sets index from the argument.
     */
    public MapBundle(byte[] source, int index) throws Exception
    {
        super(2);
        loadFromBytes(false, source, "");
        this.index = index;
    }

    @Override
    public String getLabel()
    {
        return mapDescription;
    }

    @Override
    protected void parseMapPath(boolean fullParse, SettingsTable coverage, String base) throws Exception
    {
        // Base settings are parsed first, then this atlas reads its own keys from the same table.
        super.parseMapPath(fullParse, coverage, base);

        mapDescription = (String) coverage.get("MapDescription");

        // Entries are numbered from 0 and read until the first index whose mapType lookup gives
        // null, so a gap ends the list: with mapType0, mapType1 and mapType3 present, only two
        // entries are created. An exception from getRequired or the MapBinding constructor also
        // ends the loop, keeping the entries already added, and the flags below are still read.
        int i = 0;        
        try
        {
            for (;;)
            {
                String type = (String) coverage.get("mapType" + i);
                if (type == null)
                    break;
                String name = coverage.getRequired("mapName" + i);
                MapBinding entry = new MapBinding(this, type, name);
                maps.addElement(entry);
                i++;
            }
        }
        catch (Exception x)
        {
        }

        demoModeDisabled = coverage.getBoolean("DisableDemoMode");
        overviewLevelsBlocked = coverage.getBoolean("BlockOverviewMapLevels");

        is3dAllowed = coverage.getBoolean("Is3dAllowed");
    }

    public boolean isDemoModeDisabled()
    {
        return demoModeDisabled;
    }

    public boolean isOverviewLevelsBlocked()
    {
        return overviewLevelsBlocked;
    }

    public boolean is3dAllowed()
    {
        return is3dAllowed;
    }

    /**
     * Loads the atlases named in mapPaths first, in order, then each atlas.mf found by listing the
     * atlas root. A failing explicit path aborts the whole call, while a failing directory entry
     * is logged and skipped. A root that exists but is not a directory raises FormattedException;
     * a missing root yields only the explicit atlases.
     */
    private static MapDescriptor2[] loadAtlasMaps(final String atlasPath, Vector mapPaths) throws Exception
    {
        Vector maps = new Vector();
        final TrackSource root = (TrackSource)ConnectionFactory.openConnection(atlasPath, 1);               

        if (mapPaths != null)
        {
            for (int i = 0; i < mapPaths.size(); i++)
            {
                MapBundle atlas = new MapBundle((String)mapPaths.elementAt(i)); 
                maps.addElement(atlas);
            }
        }

        if (root.exists())
        {
            if (!root.isDirectory())
            {
                throw new FormattedException(GermanUiStrings.MapAtlasRootError);
            }

            final Enumeration atlases = root.listEntriesFiltered("*", true);
            while (atlases.hasMoreElements())
            {
                String entryName = atlases.nextElement().toString();
                String name = entryName.toLowerCase();
                // Entries whose name starts with a dot are skipped.
                if (name.charAt(0) == '.')
                    continue;
                
                // Matching uses the lowercased name, so ATLAS.MF matches too, while the path below
                // keeps the original spelling.
                if (name.indexOf("atlas.mf") == -1)
                    continue;

                final String nativeName = root.getDirectoryPath() + entryName;
                
                try
                {
                    MapBundle atlas = new MapBundle(nativeName);
                    maps.addElement(atlas);
                }
                catch (Exception e)
                {
                    Logger.logErrorWithTrace("Atlas load ", e);
                }
            }
        }
        root.close();
        return fromVector(maps);
    }

    /**
     * Reads the descriptors saved under 2, which loadMapsInternal writes after scanning atlases
     * with flag 0x04.
     */
    public static MapDescriptor2[] getAllAtlases()
    {
        return loadAllDescriptors(2);
    }

    /**
     * Linear search by exact, case-sensitive nickname; returns the first match or null.
     */
    public static MapDescriptor2 findByName(MapDescriptor2[] atlases, String name)
    {
        MapDescriptor2 result = null;
        for (int i = 0; i < atlases.length; i++)
        {
            if (atlases[i].mapNickName.equals(name))
            {
                result = atlases[i];
                break;
            }
        }
        return result;
    }

    /**
     * Builds the name index of maps once and links every atlas against it; each element of atlases
     * must be a MapBundle or the cast fails.
     */
    private static void linkAtlasesToMaps(MapDescriptor2[] maps, MapDescriptor2[] atlases)
    {
        Hashtable ht = LoadableObject.indexByName(maps);
        for (int i = 0; i < atlases.length; i++)
            ((MapBundle)atlases[i]).linkMaps(ht);        
    }

    /**
     * Binds each entry to the projection with its lowercased name and records its position and a
     * reference on that projection. Unmatched or non-MapDescriptor entries are removed, and i is
     * decremented so the element that shifts into the slot is checked too.
     */
    private void linkMaps(Hashtable mapByName)
    {
        for (int i = 0; i < maps.size(); i++)
        {
            MapBinding entry = (MapBinding)maps.elementAt(i);
            // The index is queried with the lowercased entry name, so only keys stored in
            // lowercase can match.
            Object map = mapByName.get(entry.name.toLowerCase());
            if (map != null && map instanceof MapDescriptor)
            {
                entry.setBinding((MapDescriptor)map);
                // Removals shift later entries down, so mapIndex is the position in the pruned
                // list: for entries A, B, C with B unmatched, A gets 0 and C gets 1. Each call
                // increments refCount again, so linking an atlas twice counts its maps twice.
                entry.getBinding().mapIndex = i;
                entry.getBinding().refCount++;
            }
            else
            {
                maps.removeElementAt(i);
                i--;
            }
        }
    }

    /**
     * Writes the base settings, then the three flags as true or false, then mapName/mapType pairs
     * numbered from 0 in list order, which are the keys parseMapPath reads back. Entries dropped
     * by linkMaps are gone from the list, so the numbering stays contiguous.
     */
    @Override
    public String toMapString(boolean operational)
    {
        StringBuffer result = new StringBuffer(512);
        String loaderSettings = super.toMapString(operational);
        result.append(loaderSettings);
        result.append("\n");
        Enumeration e = maps.elements();
        int i = 0;
        
        result.append("DisableDemoMode").append("=").append((demoModeDisabled) ? "true" : "false");
        result.append("\n");

        result.append("BlockOverviewMapLevels").append("=").append((overviewLevelsBlocked) ? "true" : "false");
        result.append("\n");

        result.append("Is3dAllowed").append("=").append((is3dAllowed) ? "true" : "false");
        result.append("\n");
        
        while (e.hasMoreElements())
        {
            MapBinding entry = (MapBinding)e.nextElement();
            result.append("mapName" + i + "=");
            result.append(entry.name);
            result.append("\n");
            result.append("mapType" + i + "=");
            result.append(entry.type);
            result.append("\n");
            i++;
        }
        return result.toString();
    }

    /**
     * Returns the first descriptor that loadDescriptors yields for kind 2 and the given index.
     */
    public static MapDescriptor2 typeName(int idx)
    {
        MapDescriptor2[] mapBundles = loadDescriptors(2, idx);
        return mapBundles[0];
    }

    public static MapDescriptor2 fromKey(String keyStr)
    {
        final boolean isAtlas = keyStr.startsWith("@");
        if (isAtlas)
        {
            keyStr = keyStr.substring(1, keyStr.length());
        }
        final int key = Integer.parseInt(keyStr);
        MapDescriptor2 result;
        if (isAtlas)
        {
            result = typeName(key);
            if (result != null)
            {
                MapBundle mapBundle = (MapBundle)result;
                mapBundle.linkMaps(LoadableObject.indexByName(MapDescriptor.getDefaultMaps()));
            }
        }
        else
        {
            result = MapDescriptor.typeName(key);
        }
        return (MapDescriptor2)result;
    }
    
    /**
     * Among the maps containing center, picks the one with the largest scale ratio relative to the
     * current map; ties keep the earlier map, and only ratios above 0 qualify. When maps is null,
     * atlases are loaded with flags 3. Exceptions are logged, and the best match found so far, or
     * null, is returned.
     */
    public static MapDescriptor2 findNearestMap(MapDescriptor2 current,
            Coordinate center, MapDescriptor2[] maps)
    {
        double matchFactor = 0;
        MapDescriptor2 result = null;
        try
        {
            MapDescriptor curMap = current.toMapDescriptor();
   
            if (maps == null)
                maps = loadMaps(3);
            for(int i = 0; i < maps.length; i++) 
            {
                MapDescriptor map = maps[i].toMapDescriptor();
                // A candidate is skipped when the current nickname starts with its nickname, which
                // excludes the current map itself, or when toXyPointChecked returns null for
                // center.
                if (!current.mapNickName.startsWith(map.mapNickName) && map.toXyPointChecked(center) != null)
                {
                    double factor = curMap.getScaleRatio(map);
                    if (matchFactor < factor)
                    {
                        matchFactor = factor;
                        result = maps[i];
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("", e);
        }
        return result;
    }

    /**
     * Returns the height model atlas, or null if there is none.
     */
    public static MapBundle getHeightMap()
    {
        try
        {
            // Flags 131 include 0x01 and 0x80 but not 0x04 or 0x10: saved atlases, hidden ones
            // only, and only those with refCount zero. The first of them is returned.
            final MapDescriptor2[] loadMaps = (loadMaps(131));
            if (loadMaps != null && loadMaps.length > 0)
            {
                return (MapBundle)loadMaps[0];
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("getHeightMap()", e);
        }
        return null;
    }

    /**
     * Keeps, in input order, the descriptors whose supportsLayer accepts pos.
     */
    public static MapDescriptor2[] filterAvailable(MapDescriptor2[] availableMaps, Coordinate pos)
    {
        Vector v = new Vector();
        for (int i = 0; i < availableMaps.length; i++)
        {
            MapDescriptor2 descr = availableMaps[i];
            if (descr.supportsLayer(pos))
            {
                v.addElement(descr);
            }
        }
        
        return fromVector(v);
    }

    /**
     * Returns the maps that cover at least one sampled route point, or null for an empty route.
     * The input descriptors are modified, since each covering one has its layer field set.
     */
    public static MapDescriptor2[] filterByRoute(MapDescriptor2[] maps,
            ObjectVector routePointsPart)
    {
        Vector availableRouteMaps = new Vector();

        int routeSize = routePointsPart.size();
        if (routeSize != 0)
        {
            Object[] routeEls = routePointsPart.getElementData();
            // Up to 100 points, every point is tested; above that, the step is a tenth of the
            // length, e.g. 250 points give step 25 and indices 0, 25, ..., 225. Each covering map
            // is added once, in order of first hit, and its layer ends up holding the latest
            // covering point tested.
            int step = (routeSize > 100) ? (routeSize / 10) : 1;
            for (int iRoutePoint = 0; iRoutePoint < routeSize; iRoutePoint += step)
            {
                Coordinate coord = (Coordinate)routeEls[iRoutePoint];
                for (int iMap = 0; iMap < maps.length; iMap++)
                {
                    MapDescriptor2 oneMap = maps[iMap];
                    if (oneMap.supportsLayer(coord))
                    {
                        // keep exact coord in layer
                        oneMap.layer = coord;
                        // contains uses equals, which for atlases compares nickname and entry
                        // count, so two such atlases are added only once.
                        if (!availableRouteMaps.contains(oneMap))
                            availableRouteMaps.addElement(oneMap);
                    }
                }
            }

            // check last point also - without step above might be missed
            Coordinate coord = (Coordinate)routePointsPart.elementAt(routeSize - 1);
            // This pass runs even when step is 1 and the last point was already tested; it leaves
            // layer set to the final route point on every map that covers it.
            for (int iMap = 0; iMap < maps.length; iMap++)
            {
                MapDescriptor2 oneMap = maps[iMap];
                if (oneMap.supportsLayer(coord))
                {
                    // keep exact coord in layer
                    oneMap.layer = coord;
                    if (!availableRouteMaps.contains(oneMap))
                        availableRouteMaps.addElement(oneMap);
                }
            }
            
            maps = fromVector(availableRouteMaps);
        }
        else
        {
            // An empty route yields null rather than an empty array.
            maps = null;
        }
        return maps;
    }

    /**
     * @param type load flags
     */
    public static MapDescriptor2[] loadMaps(int type)
    {
        // Same as loadMapsOrdered without a hash buffer, so the reordering there applies.
        return loadMapsOrdered(type, (StringBuffer)null);
    }

    /**
     * Returns the position of the first atlas whose trimmed mapPath equals currentAtlas, skipping
     * null paths, or -1.
     */
    private static int indexOfAtlas(MapInfo[] old, String currentAtlas)
    {
        for (int i = 0; i < old.length; i++)
            if (old[i].mapPath != null && old[i].mapPath.trim().equals(currentAtlas))
                return i;
        return -1;
    }

    /**
     * XORs the hash codes of the lowercased entry names in the maps directory into a start value
     * of 1, so the result does not depend on listing order. A missing directory or an exception
     * returns what was accumulated, which is 1 if nothing was. With XOR, two entries with the same
     * lowercased name cancel each other.
     */
    public static int computeMapsHash()
    {
        int result = 1;

        TrackSource root = null;
        
        try
        {
            final String directory = AppState.getInstance().readText("maps");
            root = (TrackSource)ConnectionFactory.openConnection(directory, 1);
            if (root.exists() && root.isDirectory())
            {
                final Enumeration mapFiles = root.listEntriesFiltered("*", true);
                while (mapFiles.hasMoreElements())
                {
                    String name = mapFiles.nextElement().toString().toLowerCase();
                    result = result ^ name.hashCode();
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (root != null)
            {
                try
                {
                    root.close();
                }
                catch (Exception e)
                {
                }
            }            
        }

        return result;
    }

    /**
     * Lists the indexed atlas.mf files under the maps path. It returns the full paths of those
     * whose subdirectory is either unknown to MapTileDownloader.getMaps(3) or fails to load as a
     * MapBundle, and loadMapsInternal deletes them.
     */
    private static String[] collectAtlasPaths() throws Exception
    {
        final String directory = MapTileDownloader.getMapsPath();
        
        Vector atlasPaths = new Vector();
        FileIndex files = new FileIndex(1, new String[] { directory });
        String subDirPath;
        int n = files.size();
        MapInfo[] oldAtlases = MapTileDownloader.getMaps(3);
        for (int i = 0; i < n; i++)
        {
            String path = files.get(i).name;
            // Each name must end with /atlas.mf: "/alps/atlas.mf" becomes "alps", dropping one
            // leading slash and the file part.
            subDirPath = path.substring(path.startsWith("/") ? 1 : 0, path.length() - "/atlas.mf".length());
            int oldAtlas = indexOfAtlas(oldAtlases, subDirPath);
            String currentAtlas = StringUtils.withTrailingSlash(directory) + subDirPath;
            // Unknown subdirectories are collected directly; known ones are collected only when
            // loading them throws.
            if (oldAtlas < 0)
            {
                atlasPaths.addElement(currentAtlas);
            }
            else
            {
                try
                {
                    MapBundle map = new MapBundle(files.get(i).url);
                    MapInfo oldAtlasMap = oldAtlases[oldAtlas];
                }
                catch (Exception ex)
                {
                    // atlas file corrupted
                    atlasPaths.addElement(currentAtlas);
                    ex.printStackTrace();
                }
            }
        }
        
        String[] result = new String[atlasPaths.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (String)atlasPaths.elementAt(i);
        }
        return result;
    }

    /**
     * Returns the result of loadMapsInternal with at most one swap applied, and only when it has
     * at least three entries.
     */
    public static MapDescriptor2[] loadMapsOrdered(int flags,
        StringBuffer mapListHashStr)
    {
        MapDescriptor2[] result = (loadMapsInternal(flags, mapListHashStr));
        // swap the "Kompass Wanderkarte" entry into the slot after "Österreich"
        if (result.length >= 3)
        {
        	// Example: [A, Österreich, B, C, K], with K the entry searched for below, gives
        	// afterAustria 2 and kompass 4, and the swap yields [A, Österreich, K, C, B]. Without
        	// Österreich the target stays 2. The loop skips the last element, so a K in that
        	// position is found only through the default index.
        	int afterAustria = 2, kompass = result.length-1;
        	for(int i = 0; i < result.length - 1; i++) {
        		if ((result[i].mapNickName).equals("Österreich"))
        			afterAustria = i+1;
        		if ((result[i].mapNickName).equals("Kompass Wanderkarte"))
        			kompass = i;
        	}
        	
            // The name check guards the default index, which may hold another map.
            if ((result[kompass].mapNickName).equals("Kompass Wanderkarte"))
            {
                MapDescriptor2 nextAustria = result[afterAustria];
                result[afterAustria] = result[kompass];
                result[kompass] = nextAustria; 
            }
        }       
        return result;
    }

    /**
     * Flag 0x01 requests atlases and is required. With 0x04 the map and atlas directories are
     * rescanned and both lists saved; otherwise saved atlases and the default maps are used. 0x20
     * together with 0x04 first reloads properties and deletes the paths from collectAtlasPaths,
     * and 0x08 throws. 0x80 keeps hidden atlases only, 0x100 keeps hidden and visible ones, and
     * with neither set only visible ones remain. Without 0x10, only atlases with refCount zero
     * stay.
     */
    public static MapDescriptor2[] loadMapsInternal(int flags, StringBuffer mapListHashStr)
    {
        try
        {
            MapDescriptor2[] atlases = null;
            final boolean atlasesOnly = (flags & 4) > 0;
            final boolean atlasesWanted = (flags & 1) > 0;
            final boolean withZeroIdx = (flags & 0x10) > 0;
            final boolean newMapsDetected = (flags & 0x20) > 0;
            final boolean withHidden = (flags & 0x100) > 0;
            final boolean hiddenOnly = (flags & 0x80) > 0;
            
            if (newMapsDetected && atlasesOnly)
            {
                MapLoader2.getInstance().reloadProperties();
                String[] atlasPaths = collectAtlasPaths();
                try
                {
                    // Deletion failures are ignored so loading continues.
                    FileTask.deleteAll(atlasPaths, true);
                }
                catch (Exception ex)
                {
                    
                }
            }
            
            // Created only when 0x01 and 0x04 are both set; the same vector goes to
            // MapDescriptor.loadMaps and then to loadAtlasMaps as its explicit paths.
            Vector atlasPaths = (atlasesWanted && atlasesOnly) ? new Vector() : null;
            MapDescriptor2[] vectorMaps;
            if (atlasesOnly)
            {
                try
                {
                    // Disk maps are joined with the network map descriptors and saved under 1
                    // before atlases are built.
                    vectorMaps = MapDescriptor2.concat(MapDescriptor.loadMaps(AppState.getInstance().readText("maps"),
                        mapListHashStr, atlasPaths, newMapsDetected), NetMapDescriptors.getInstance().getMapDescriptors());
    
                    MapDescriptor2.saveDescriptors(1, vectorMaps);
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            else
            {
                vectorMaps = MapDescriptor.getDefaultMaps();
            }
            
            if(atlasesWanted)
            {
                if (atlasesOnly)
                {
                    // Saved under 2, which getAllAtlases reads back on later calls without 0x04.
                    atlases = (MapDescriptor2.concat(loadAtlasMaps(AppState.getInstance().readText("atlas"), atlasPaths), NetMapDescriptors.getInstance().getAtlasDescriptors()));
                    MapDescriptor2.saveDescriptors(2, atlases);
                }
                else
                {
                    atlases = getAllAtlases();
                }
                // Atlases are linked before any filtering, so atlases dropped below have still
                // added to their maps' refCount.
                linkAtlasesToMaps(vectorMaps, atlases);
            }
            // Without 0x01 the maps above are still loaded, and saved when 0x04 is set, before
            // this exception is thrown.
            if (!atlasesWanted)
            {
                throw new Exception("Neither Maps nor Atlanten are requested, ??");
            }

            if ((flags & 8) > 0)
            {
                throw new Exception("Sorting is not implemented!");                  
            }

            // 0x80 takes precedence over 0x100: flags 0x181 keep hidden atlases only.
            if (hiddenOnly && (atlases != null))
            {
                atlases = filterDescriptors(atlases, new FlaggedMapFilter());
            }
            else if (!withHidden && (atlases != null))
            {
                atlases = filterDescriptors(atlases, new UnflaggedMapFilter());
            }
            
            // Without 0x10, only atlases whose own refCount is zero survive.
            if (!withZeroIdx && (atlases != null))
            {
                atlases = filterDescriptors(atlases, new ZeroIndexFilter());
            }

            return atlases;
        }
        catch (Throwable ex)
        {
            // Any Throwable, checked or not, leaves through rethrow unchanged and undeclared.
            throw rethrow(ex);
        }
    }

    /**
     * Returns the entries in their current order as a new array; the MapBinding objects themselves
     * are shared.
     */
    public MapBinding[] getMapEntries()
    {
        MapBinding[] result = new MapBinding[maps.size()];
        for (int i = 0; i < maps.size(); i++)
            result[i] = (MapBinding)maps.elementAt(i);
        return result;
    }

    /**
     * Each value is the first entry's bound height divided by that entry's height, then floored:
     * heights 4000, 1000 and 3000 give 1, 4 and 1. A slot stays 0 when either descriptor is null,
     * and an atlas without entries returns null.
     */
    public int[] getMapScales()
    {
        int[] result = null;
        if (maps.size() > 0)
        {
            result = new int[maps.size()];
            Object o = maps.elementAt(0);
            MapDescriptor ml = null;
            // Elements may be MapDescriptor or MapBinding; anything else leaves the descriptor
            // null.
            if (o instanceof MapDescriptor)
            {
                ml = (MapDescriptor)o;
            }
            else if (o instanceof MapBinding)
            {
                ml = ((MapBinding)o).getBinding();
            }
            for (int i = 0; i < maps.size(); i++)
            {
                o = maps.elementAt(i);
                MapDescriptor ml2 = null;
                if (o instanceof MapDescriptor)
                {
                    ml2 = (MapDescriptor)o;
                }
                else if (o instanceof MapBinding)
                {
                    ml2 = ((MapBinding)o).getBinding();
                }
                if (ml != null && ml2 != null)
                {
                    result[i] = (int)Math.floor((double)ml.height / ml2.height);
                }
            }
        }
        return result;
    }

    public void setCurrentMapIndex(int tabIndex)
    {
        // 999999 selects the last entry, e.g. 3 of 4 entries, and with no entries it gives -1. Any
        // other index at or past the end is ignored, and the current selection is kept.
        if (tabIndex == 999999)
            tabIndex = maps.size() - 1; // latest map
        if (tabIndex < maps.size())
            currentMapIndex = tabIndex;
    }

    public int getMapCount()
    {
        return maps.size();
    }

    public int getCurrentMapIndex()
    {
        return currentMapIndex;
    }

    public String getCurrentMapType()
    {
        // Requires currentMapIndex to be a valid position in maps, otherwise elementAt throws.
        return (((MapBinding)maps.elementAt(currentMapIndex)).type);
    }

    /**
     * Shift current map by offset, clamped to the available maps.
     * @param offset
     * @return false if the index is already at the end in the shift direction
     */
    public boolean shiftMapIndex(int offset)
    {
        // With 5 entries at index 3, offset +3 moves to 4 after clamping and returns true. At
        // index 4, offset +1 changes nothing and returns false, and offset 0 returns true without
        // moving.
        boolean result = false;
        if ((offset <= 0 || currentMapIndex < maps.size() - 1)
            && (offset >= 0 || currentMapIndex != 0))
        {
            currentMapIndex += offset;
            if (currentMapIndex >= maps.size())
                currentMapIndex = maps.size() - 1;
            if (currentMapIndex < 0)
                currentMapIndex = 0;
            result = true;
        }
        return result;
    }

    public MapDescriptor getMapDescriptor(int idx)
    {
        // An index at or past the entry count raises a RuntimeException whose message lists the
        // count, index, current index and nickname; a negative index makes elementAt throw
        // instead.
        if (maps == null || maps.size() <= idx)
            throw new RuntimeException("No MapDescriptor MapCount: "
                + ((maps == null) ? "(null)" : ("" + maps.size())) + " idx: " + idx
                + " mCurrentMapIdx: " + currentMapIndex + " mMapNickName: "
                + mapNickName);
        return ((MapBinding)maps.elementAt(idx)).getBinding();
    }

    @Override
    public MapDescriptor toMapDescriptor()
    {
        // The atlas acts as its selected entry's map wherever a MapDescriptor is needed, and
        // writeBody below delegates the same way.
        return getMapDescriptor(currentMapIndex);
    }

    @Override
    public int hashCode()
    {
        // Equal nicknames give equal name hashes, so two hashes match only when the entry counts
        // match too; equals thus means same nickname and same entry count. linkMaps can remove
        // entries, which changes both results.
        return mapNickName.hashCode() ^ maps.size();
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof MapBundle) && ((MapBundle)o).mapNickName.equals(mapNickName) && hashCode() == ((MapBundle)o).hashCode();
    }

    @Override
    public int writeBody(StringBuffer result)
    {
        return toMapDescriptor().writeBody(result);
    }

    public void selectMapCovering(Coordinate gpsPoint)
    {
        // Keeps the current entry if it covers gpsPoint. Otherwise, or when the index is negative,
        // it selects the first covering entry, and it leaves the index unchanged when none covers
        // the point. A null point does nothing.
        if (gpsPoint == null)
            return;
        if (currentMapIndex < 0
            || !((MapBinding)maps.elementAt(currentMapIndex)).getBinding().supportsLayer(gpsPoint))
        {
            for (int i = 0; i < maps.size(); i++)
                if (((MapBinding)maps.elementAt(i)).getBinding().supportsLayer(gpsPoint))
                {
                    currentMapIndex = i;
                    break;
                }

        }
    }

    @Override
    public boolean supportsLayer(Coordinate gpsPoint)
    {
        // True when any entry covers the point, as decided by findMapIndexAt.
        int idx = findMapIndexAt(gpsPoint);
        return idx != -1;
    }

    public int findMapIndexAt(Coordinate gpsPoint)
    {
        // Returns the first entry covering gpsPoint, or -1 for a null point or no match. Hidden
        // atlases test each bound map with isInsideSections, and other atlases use supportsLayer.
        int result = -1;
        if (gpsPoint != null)
            for (int i = 0; i < maps.size(); i++)
            {
                MapBinding me = (MapBinding)maps.elementAt(i);
                boolean supports = isHidden() ? me.getBinding().isInsideSections(gpsPoint) : me.getBinding().supportsLayer(gpsPoint);

                if (supports)
                {
                    result = i;
                    break;
                }
            }
        return result;
    }

    @Override
    public String getDescriptorName()
    {
        // Uses the first entry's scale description. Returns null when there are no entries, when
        // the first is unbound, or when an exception occurs, which is logged.
        try
        {
            if (maps.size() > 0)
            {
                MapBinding me = (MapBinding)maps.elementAt(0);
                if (me.getBinding() != null)
                {
                    return me.getBinding().getScaleDescription();
                }
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("getSizeKm", e);
        }
        return null;
    }

    /**
     * Prefixes the key with "@" to mark it as an atlas key.
     */
    @Override
    public String getIndexString()
    {
        // fromKey strips this prefix again to route the key to typeName.
        return "@" + super.getIndexString();
    }

    static MapBundle findBundle(String nickName, boolean isAtlas)
    {
        // Flags 7 include 0x04, so isAtlas rescans the directories and saves the lists, while
        // flags 1 use the saved atlases. Both keep only visible atlases with refCount zero.
        // Returns the first MapBundle whose getObjectName equals nickName, or null.
        MapDescriptor2[] knownAtlases = loadMaps(isAtlas ? 7 : 1);

        if (knownAtlases != null)
        {
            for(int i = 0; i < knownAtlases.length; i++) 
            {
                if (knownAtlases[i] instanceof MapBundle)
                {
                    MapBundle bundle = (MapBundle)knownAtlases[i];
                    if (bundle.getObjectName().equals(nickName))
                        return bundle;
                }
            }
        }
        return null;
    }

    public float[] getRelativeSizes(MapDescriptor current)
    {
        // Returns, for each entry, the current map's getScaleRatio against that entry's bound map
        // as a float, or null when there are no entries.
        float[] result;
        Vector mapItems = maps;
        int sz = mapItems.size();
        if (sz > 0)
        {
            result = new float[sz];
            for (int i = 0; i < sz; i++)
            {
                MapDescriptor layer = ((MapBinding)mapItems.elementAt(i)).getBinding();
                result[i] = (float)current.getScaleRatio(layer);
            }

        }
        else
        {
            result = null;
        }
        return result;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // At the call site T is inferred as RuntimeException, so the compiler accepts checked
        // throwables. The unchecked cast throws the original object unchanged, and the
        // RuntimeException return type lets callers write throw rethrow(ex).
        throw (T) thrown;
    }
}
