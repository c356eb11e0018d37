/*
 * Describes one map, read from a map.mf settings file, and turns its pixel grid into world
 * coordinates and back. parseMapPath reads the size and the reference triangles, and it also fills
 * a MapDetails when asked. The MapDetails holds the projection, the tile layout and the key
 * settings, and getDetails reloads it lazily from getMapFilePath when it is still null, so most
 * other methods go through that lazy load. writeBody checks the key settings against this device.
 * createTileSource and createLoader pick the tile reader from encryptionMode. The static loadMaps
 * and collectMaps scan directories and storage roots to build descriptors.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The owning MapBundle set by setSource decides hasLocFiles, isRunning, isOver and isFreeMap; each
 * of these gives a fixed answer while it is null.
 */
public class MapDescriptor extends MapDescriptor2 implements GameStateProvider
{
	public int width;
	public int height;
	public int mapIndex = -1;
	public MapDetails details;
	/**
	 * Reference triangles from parseMapPath: a single one for format versions up to 2, and one per
	 * RefSectionN key from version 3 on.
	 */
	private ReferenceTriangle[] sections = null;
	private MapBundle source;
	
	/**
	 * Passes 1 to the superclass, or 13 when the path contains "/net/", then parses the file and
	 * sets mapPath to the file's parent directory plus a slash.
	 */
	public MapDescriptor(String nick, boolean readMap) throws Exception {
		super(nick.indexOf("/net/") == -1 ? 1 : 13);
		loadFromString(readMap, nick);
		setMapPath(FileTask.getParentPath(nick) + "/");
	}

	/**
	 * Parses raw bytes without details and with an empty id, then overwrites index with v.
	 */
	public MapDescriptor(byte[] raw, int v) throws Exception {
		super(1);
		loadFromBytes(false, raw, "");
		index = v;
	}
	
	public String getTileName(int x, int y) {
		MapDetails det = this.getDetails();
		return det.getTilePath(this.mapPath + det.path + "/", x, y);
	}
	
	public void setSource(MapBundle source) {
		this.source = source;
	}
	
	/**
	 * Maps of a height model atlas have a .loc file beside each tile.
	 */
	public boolean hasLocFiles() {
		return source != null && source.isHidden();
	}

	/**
	 * A path ending in ".pk" counts as a pack file; calling this forces the lazy details load.
	 */
	public boolean isPackFile() {
		return getDetails().path.endsWith(".pk");
	}

	/**
	 * Gives 1 for format version 7 or later, else 0; createLoader passes it to XorDecodingStream.
	 */
	public int getVersionFlag() {
		return this.version >= 7 ? 1 : 0;
	}
	
	@Override
	public String getDisplayName(boolean internal) {
		MapDetails d = getDetails();
		
		// The internal form adds the details path to mapPath; any cache suffix that MapLoader2
		// finds is stripped, and a null from it keeps the unstripped name.
		String name = internal ? mapPath + d.path : mapPath;
		String result = MapLoader2.removeCacheSuffix(name);
		return result != null ? result : name;
	}

	/**
	 * details stays null until a load with the details flag succeeds. A failed reload is rethrown
	 * unchecked, with the parse message appended, so callers of getDetails get no checked
	 * exception.
	 */
	public MapDetails getDetails() {
		if(details == null) {
			try {
				loadFromString(true, this.getMapFilePath());
			}
			catch(Exception e) {
                throw new RuntimeException(GermanUiStrings.WrongMapMessage + "\n"
                        + e.getMessage());
			}
		}
		return details;
	}
	
	public static MapDescriptor2 typeName(int idx)
	{
		return loadDescriptors(1, idx)[0];
	}
	
	/**
	 * Compares the ground length of a 100-pixel horizontal step in both maps. For example, 100 px
	 * spanning 50 m here and 25 m in other gives 2.0.
	 */
	public double getScaleRatio(MapDescriptor other)
	{
		Projection prj = getDetails().projection;
		Projection oth = other.getDetails().projection;
	
		Coordinate g1 = prj.toWorldCoordinate(0, 0);
		Coordinate g2 = prj.toWorldCoordinate(100, 0);
	
		Coordinate g3 = oth.toWorldCoordinate(0, 0);
		Coordinate g4 = oth.toWorldCoordinate(100, 0);
	
		return (g1.distance(g2)) / (g3.distance(g4));
	}
	
	/**
	 * Returns null, after logging, when the projection throws.
	 */
	public Coordinate getCoordinate(int x, int y)
	{
		try{
			Coordinate g = getDetails().projection.toWorldCoordinate(x, y);		
			return g;
		}catch (Exception e) {
			e.printStackTrace();
	        Logger.logErrorWithTrace("toCoordinate() x=" + x+ " y" + y + " " + getDetails().name, e);
		}
		return null;
	}

	@Override
	public int[] toXyPoint(Coordinate georef) {
		try {
			return getDetails().projection.projectToPixels(georef);
		} catch (Exception e) {
			Logger.logErrorWithTrace("toXyPoint() ", e);
		}
		return new int[] { 0, 0};
	}
	
	
	public int[] toXyPointInto(Coordinate georef, int[] result) {
		try {
			return getDetails().projection.projectInto(georef, result);
		} catch (Exception e) {
			Logger.logErrorWithTrace("toXyPoint() ", e);
		}
		return new int[] {0, 0 };
	}
	
	public int[] toXyPointWithFlag(Coordinate georef, int[] result, int flag) {
		try {
			return this.getDetails().projection.projectIntoWithOffset(georef, result, flag);
		}
		catch(Exception e) {
			Logger.logErrorWithTrace("toXyPoint() ", e);
			return new int[]{0, 0};
		}
	}

	public float[] toXyFloat(Coordinate georef) {
		try {
			return getDetails().projection.projectToFloats(georef);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logErrorMessage("toXyPoint() " + e);
		}
		return new float[] {0, 0};
	}
	
	/**
	 * Mixes the nick name with the map size; equals needs the same nick and the same hash, so maps
	 * that share a nick but differ in size are unequal.
	 */
	@Override
	public int hashCode() {
		return this.mapNickName.hashCode() ^ this.height ^ this.width;
	}

	@Override
	public boolean equals(Object map) {
		return map instanceof MapDescriptor && ((MapDescriptor)map).mapNickName.equals(this.mapNickName) && this.hashCode() == ((MapDescriptor)map).hashCode();
	}

	@Override
	protected void parseMapPath(boolean details, SettingsTable s, String mapId) throws Exception {
		super.parseMapPath(details, s, mapId);
		if(mapId == null) {
			mapId = "";
		}

		if(mapId.equals("") && this.mapNickName != null) {
			mapId = this.mapNickName;
		}
		try {
			this.width = s.getInt("MapWidth");
			this.height = s.getInt("MapHeight");
			int i, j;

			// Up to version 2 there is one triangle with its pixel corners at (0,0), (width,0) and
			// (width,height), tied to the top-left, top-right and bottom-right reference points.
			if(this.version <= 2) {
				// old one group of Sections
				Coordinate mRefPointTopLeft = new Coordinate(s
						.getRequired("RefPointTopLeftLat"), s
						.getRequired("RefPointTopLeftLon"));
				Coordinate mRefPointTopRight = new Coordinate(s
						.getRequired("RefPointTopRightLat"), s
						.getRequired("RefPointTopRightLon"));
				Coordinate mRefPointBottomRight = new Coordinate(s
						.getRequired("RefPointBottomRightLat"), s
						.getRequired("RefPointBottomRightLon"));

				sections = new ReferenceTriangle[] {
						new ReferenceTriangle(new int[] { 0, width, width },
								new int[] { 0, 0, height },
								new Coordinate[] { mRefPointTopLeft,
										mRefPointTopRight, mRefPointBottomRight }) };
			}
			if (this.version >= 3) { // Multiple
				Vector secs = new Vector();
				// Reads RefSection0, RefSection1 and so on until the first missing key, so a gap
				// in the numbering drops every later section.
				for (i = 0; true; i++) {
					String mSection = (String) s.get("RefSection" + i);
					if (mSection == null)
						break;
					ReferenceTriangle rs = new ReferenceTriangle(mSection);
					secs.addElement(rs);
				}
				sections = new ReferenceTriangle[secs.size()];
				for (j = 0; j < sections.length; j++) {
					sections[j] = (ReferenceTriangle) secs.elementAt(j);
				}
				if (sections.length <= 0)
					throw new Exception("No Reference Section found!");
			}
		} catch (RuntimeException e)
		{
			throw new Exception("MapDescriptor1(\"" + mapId + "\") " + e.getMessage());
		}
		if(details) {
			if(this.details == null) {
				this.details = new MapDetails();
			}
			try {
				this.details.name = s.getRequired("MapName").toString();
				this.details.prefix = s.getRequired("MapPrefix").toString();
				this.details.path = s.getRequired("MapPath").toString();
				// From version 4 the projection comes from the Projection key; a metric projection
				// also ORs 16 into type. Older files build the projection from the sections alone.
				if (this.version >= 4) {
					this.details.projection = Projection.create(s
							.getRequired("Projection"), this.sections);
					if (this.details.projection instanceof MetricProjection) {
						this.type |= 16;
					}
				} else {
					this.details.projection = Projection.create(null,
							this.sections);
				}
				this.details.tiledColumns = s.getInt("TiledColumns");
				this.details.tiledRows = s.getInt("TiledRows");
				this.details.tiledWidth = s.getInt("TiledWidth");
				this.details.tiledHeight = s.getInt("TiledHeight");
				this.details.tiledDelimiter = s.getIntOrZero("TiledDelimiter");
				this.details.contentKeyId = s.getIntOrZero("ContentKeyId");
				this.details.mapVersion = s.getIntOrZero("MapVersion");
				// Files before version 5 have no EncryptionMode key, so a nonzero content key id
				// implies mode 1.
				if (this.version >= 5) {
					this.details.encryptionMode = s
							.getIntOrZero("EncryptionMode");
				} else if (this.details.contentKeyId != 0) {
					this.details.encryptionMode = 1;
				}
				if (this.version >= 6) {
					String keyStr = s.getOrEmpty("ContentId");
					if (keyStr != null && keyStr.trim().length() > 0) {
						this.details.contentKey = new ByteHolder(keyStr);
					}
					String id = s.getOrEmpty("LicenseId");
					if (id != null && id.trim().length() > 0) {
						this.details.encryptedKey = StringUtils.hexToBytes(id);
					}
					this.details.remoteKeyNr = s.getIntOrZero("Remotekeynr");
				}
				// A non-metric map derives its scale as the ground distance across width pixels
				// divided by width; for example, 2000 m over 1000 px gives 2.0.
				if (this.details.projection instanceof MetricProjection) {
					this.details.scale = ((MetricProjection) this.details.projection).scale;
				} else {
					Coordinate g1 = this.details.projection.toWorldCoordinate(0,
							0);
					Coordinate g2 = this.details.projection.toWorldCoordinate(0,
							this.width);
					double mpp = g1.distance(g2);
					this.details.scale = mpp / this.width;
				}
				this.details.tileInfo = UrlBuilder.create(this,
						s.getOrEmpty("TileInfo"));
			} catch (RuntimeException e)
			{
				throw new Exception("MapDescriptor2(\"" + mapId + "\") " + e.getMessage());
			}
		}
	}
	
	public String getScaleDescription() {
		Projection prj = getDetails().projection;
		if (!(prj instanceof MetricProjection) && prj != null) {
			try {
				Coordinate g1 = prj.toWorldCoordinate(0, 0);
				Coordinate g2 = prj.toWorldCoordinate(0, width);
				Coordinate g3 = prj.toWorldCoordinate(height, 0);
				return (int) g1.distance(g2) / 1000 + "x"
						+ (int) g1.distance(g3)/1000 + "km";
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public String getMapFilePath() {
		return mapPath != null ? FileTask.joinPath(mapPath, "map.mf") : "map.mf";
	}
	

	@Override
	public String toMapString(boolean s) {
		// Writing upgrades a version of 2 or less to 3 before the header is written, so the output
		// declares the RefSection lines that follow; the in-memory version stays changed.
		StringBuffer buf = new StringBuffer(512);
		if (this.version <= 2) {
			this.version = 3;// umstellen auf Muliple
		}
		String mapStr = super.toMapString(s);
		buf.append(mapStr).append("\n");
		buf.append("MapWidth").append("=").append(this.width).append("\n");
		buf.append("MapHeight").append("=").append(this.height).append("\n");
		if (sections != null) {
			for (int i = 0; i < sections.length; i++) {
				buf.append("RefSection" + i).append("=").append(
						sections[i].toString()).append("\n");
			}
		}
		// Only the name, prefix and tile grid are written back; the path, projection and key
		// settings are not part of the output.
		if (s) {
			MapDetails det = this.getDetails();
			buf.append("\n").append("MapName").append("=").append(det.name)
					.append("\n").append("MapPrefix").append("=").append(
							det.prefix).append("\n").append("TiledColumns")
					.append("=").append(det.tiledColumns).append("\n").append(
							"TiledRows").append("=").append(det.tiledRows)
					.append("\n").append("TiledWidth").append("=").append(
							det.tiledWidth).append("\n").append("TiledHeight")
					.append("=").append(det.tiledHeight);
		}
		return buf.toString();
	}

	/**
	 * Walks path recursively. If dir + "map.mf" reports as a directory it recurses into that.
	 * Otherwise it records an atlas.mf entry in globalDirs and recurses into every entry that has
	 * no dot or contains "map.mf". A file whose name contains "map.mf" becomes a MapDescriptor
	 * built without details, and a parse failure is appended to log, when one is given, after a
	 * blank line.
	 */
	private static void collectMaps(String path, StringBuffer log, Vector maps, Vector globalDirs)
	{
		TrackSource dir = ((TrackSource)ConnectionFactory.openConnection(path, 1));
		
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String deeper = dir.toUrl() + "map.mf";
				if (StorageRoot.isDirectory(deeper)) {
					collectMaps(deeper, log, maps, globalDirs);
				} else {
					deeper = dir.toUrl() + "atlas.mf";
					if (globalDirs != null && StorageRoot.isDirectory(deeper))
						globalDirs.addElement(deeper);
					Enumeration files = dir.listEntriesFiltered("*",true);
					
					while (files.hasMoreElements()) {
						String file = files.nextElement().toString();
						if ((file.indexOf('.') == -1) || (file.toLowerCase().indexOf("map.mf") != -1))
							collectMaps(dir.toUrl() + file, log, maps, globalDirs);						
					}
				}
			} else if (dir.getName().indexOf("map.mf") != -1) {
				try {
					String toString = dir.toUrl();
					maps.addElement(new MapDescriptor(toString, false));
				} catch (Exception e) {
					if (log != null) {
						log.append("\n\n");
						log.append(e.getMessage());
					}
				}
			}
		}
		dir.close();	
	}	
	
	/**
	 * Only a colon at index 5 or later counts, so loadMaps can tell the two path styles apart.
	 */
	private static boolean isAbsoluteUrl(String path)
	{
		return (path.indexOf(':',5) > 0);
	}
	
	/**
	 * Scans startup first, then each storage root's appPath + "maps/", but only when that path is
	 * of the same absolute or relative kind as startup and is not startup itself, which avoids a
	 * double scan. An error from one root is logged and does not stop the other roots.
	 */
	public static MapDescriptor2[] loadMaps(String startup, StringBuffer log, Vector globalDirs, boolean debug) throws Exception
	{
		Vector vec = new Vector();
		collectMaps(startup, log, vec, globalDirs);
		boolean absolute = isAbsoluteUrl(startup);
		StorageEntry[] roots = StorageRoot.getRoots();
	
		for (int i = 0; i < roots.length; i++) {
			try {
				if (roots[i].appPath != null) {
					String mapDir = StringUtils.withTrailingSlash(roots[i].appPath) + "maps/";
					if (absolute == isAbsoluteUrl(mapDir) && !mapDir.equals(startup))
						collectMaps(mapDir, log, vec, globalDirs);
				}
			} catch (Exception e) {
				Logger.logLine("E = " +e.toString());
			}
		}
	
		MapDescriptor2[] result = MapDescriptor2.fromVector(vec);
		
		return result;
	}
	
	public static MapDescriptor2[] getDefaultMaps() {
		return loadAllDescriptors(1);
	}
	
	@Override
	public MapDescriptor toMapDescriptor() {
		return this;
	}
	
	@Override
	public int writeBody(StringBuffer out)
	{
		int status = 0;
		MapDetails det = getDetails();
		// set when the content key id still has to be verified on this device
		boolean checkKey;
	
		// Mode 3 needs a license matching the content key, and a lookup failure or a missing
		// license returns 2. Modes 3 and 5 skip the device check, and so does mode 4 with
		// remoteKeyNr 0, 2 or 3; any other mode-4 number is logged and falls through to the device
		// check.
		if(det.encryptionMode == 3) {
			TileInfo tileInfo;
			try {
				tileInfo = LicenseManager.getInstance().findLicense(det.contentKey.data);
			}
			catch(Exception e) {
				return 2;
			}

			if(tileInfo == null) {
				return 2;
			}
			checkKey = false;
		} else {
			checkKey = true;
		}

		if(det.encryptionMode == 4) {
			if(det.remoteKeyNr != 1 && det.remoteKeyNr >= 0 && det.remoteKeyNr <= 3) {
				checkKey = false;
			} else {
				Logger.logErrorMessage("EncryptionMode: ENCRYPTION_MODE_PROF with remotekeynr not \"0,2,3\" ist not implemented yet! " + det.remoteKeyNr);
			}
		}

		if(det.encryptionMode == 5) {
			checkKey = false;
		}

		// The device check builds a scramble result for remoteKeyNr and compares its checksum with
		// contentKeyId. A mismatch returns 1 and appends a message to out; a zero contentKeyId
		// skips the check and returns 0.
		if(checkKey) {
			if(det.contentKeyId != 0) {
				ScrambleResult scrambledKey;
				try {
					scrambledKey = XorScrambler.buildResult(null, det.remoteKeyNr);
				}
				catch(Exception e) {
					Logger.logErrorMessage("Could not create ContentKey!");
					if(out != null) {
                        out.append(GermanUiStrings.ContentKeyError);
					}
					return 1;
				}

				if(scrambledKey.checksum != det.contentKeyId) {
					Logger.logErrorMessage("ContentkeyId (device): " + scrambledKey.checksum);
					Logger.logErrorMessage("mContentKeyId(device): " + det.contentKeyId);
					if(out != null) {
                        out.append(GermanUiStrings.MapOtherPhoneError);
					}
					status = 1;
				}
			}
			return status;
		}

		return 0;
	}
	
	/**
	 * The strict > 0 tests treat row 0 and column 0 as outside; a point outside the map or a
	 * failed projection gives null.
	 */
	public int[] toXyPointChecked(Coordinate georef) {
		try {
			MapDetails ex = this.getDetails();
			int[] res = ex.projection.projectToPixels(georef);
			if(res != null && res[0] > 0 && res[1] > 0 && this.width > res[0] && this.height > res[1]) {
				return res;
			}
		}
		catch(Exception ex1) {
			ex1.printStackTrace();
			Logger.logErrorMessage("toXyPoint() " + ex1);
		}
		return null;
	}
	
	/**
	 * Tests each section's box between triangle points 0 and 2, a looser test than the full
	 * triangle in supportsLayer; with no sections every point counts as inside.
	 */
	public boolean isInsideSections(Coordinate mapRef) {
		if (sections != null && sections.length > 0) {
			for (int i = 0; i < sections.length; i++) {
				ReferenceTriangle tri = sections[i];
				if (mapRef.isWithin(tri.points[0].worldCoordinate, tri.points[2].worldCoordinate)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	@Override
	public boolean supportsLayer(Coordinate mapRef) {
		if (sections != null && sections.length > 0) {
			for (int i = 0; i < sections.length; i++) {
				ReferenceTriangle tri = sections[i];
				if (mapRef.isEnclosed(tri.points[0].worldCoordinate,
						tri.points[1].worldCoordinate,
						tri.points[2].worldCoordinate)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Lists longer than 32 points are sampled at every 32nd point: with 70 points, indices 0, 32
	 * and 64 are tested, then the last point decides if none of them hit.
	 */
	public boolean isAreaInside(ObjectVector oa) {
		boolean inside = true;
		int delta = 1;
		int size = oa.size();
		if (size > 32)
			delta = 32;
		Object[] elements = oa.getElementData();
		for (int i = 0; i < size; i +=delta) {
			if (supportsLayer((Coordinate) elements[i]) == true) {
				return inside;
			}
		}
		inside = supportsLayer((Coordinate) oa.elementAt(size - 1));
		return inside;
	}	
	
	@Override
	public ByteHolder getBoard() {
		return getDetails().contentKey;
	}

	@Override
	public boolean isPaused() {
		return getDetails().tileInfo instanceof OsmUrlBuilder;
	}


	/* tiles */
	public CipherHolder createTileSource() {
		MapDetails det = this.getDetails();
		CipherHolder source = null;
		switch(det.encryptionMode) {
			case 1:
				source = new CipherHolder(1, det.contentKey.data, det.contentKeyId, 0);
				break;
			case 3:
				source = new CipherHolder(3, det.contentKey.data, det.contentKeyId, 0);
				break;
			case 4:
				source = new CipherHolder(4, det.contentKey.data, det.contentKeyId, det.remoteKeyNr);
				break;
		}
		return source;
	}
		
	/**
	 * Mode 0 falls through into case 2's break, keeping its XOR stream. Modes 0 and 5 share that
	 * stream, modes 1, 3 and 4 wrap source in a cipher stream, and mode 2 or any unlisted mode
	 * gives null.
	 */
	public PackEntryStream createLoader(CipherHolder source) {
		MapDetails det = this.getDetails();
		PackEntryStream is = null;
		
		switch(det.encryptionMode) {
		case 0:
			is = new XorDecodingStream(this.getVersionFlag());
		case 2:
		default:
			break;
		case 1:
			is = new CipherInputStream(1, det.contentKey.data, det.contentKeyId, 0, source);
			break;
		case 3:
			is = new CipherInputStream(3, det.contentKey.data, det.contentKeyId, 0, source);
			break;
		case 4:
			is = new CipherInputStream(4, det.contentKey.data, det.contentKeyId, det.remoteKeyNr, source);
			break;
		case 5:
			is = new XorDecodingStream(this.getVersionFlag());
		}
		return is;
	}

	@Override
	public boolean isRunning() {
		return this.source != null ? source.isDemoModeDisabled() : false;
	}

	@Override
	public boolean isOver() {
		return this.source != null && this.source.isOverviewLevelsBlocked();
	}

	/**
	 * Without a source the result is false. Names with one of the listed prefixes give true, and
	 * any other name takes source.is3dAllowed().
	 */
	public boolean isFreeMap() {
		boolean disabled = false;
		if (source!= null) {
			String name = source.getObjectName();
			disabled = !name.startsWith("Kompass") &&  
                    !name.startsWith("\u00d6sterreich") &&
					!name.startsWith("Deutschland") &&
                    !name.startsWith("OpenStreetMap") &&
                    !name.startsWith("OpenCycleMap") ? source.is3dAllowed() : true;
		}	
		return disabled;
	}
}
