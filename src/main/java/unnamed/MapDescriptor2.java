package unnamed;

import java.util.Vector;

/**
 * Common part of map descriptors (MapDescriptor) and atlases (MapBundle): type bits, nick name,
 * file version, the hidden flag (height model atlases) and the index under which the descriptor
 * is kept in the descriptor store.
 * <p>
 * Type bits: 1 map, 2 atlas, 4 and 8 loaded from the network ("/net/"), 0x10 metric projection.
 * Settings keys: MapNickName, Version and Hidden besides LoadableObject's MapPath.
 */
public abstract class MapDescriptor2 extends LoadableObject {

	public int type;
	public String mapNickName;
	public int version;
	public int index = -1;
	public int refCount;
	/** Route or search point that lies on this map, kept when the map was chosen for it. */
	public Coordinate layer;
	private boolean hidden;

	protected MapDescriptor2(int type) {
		this.type = type;
	}

	protected void parseMapPath(boolean fullLoad, SettingsTable settings, String source) throws Exception {
		super.parseMapPath(fullLoad, settings, source);
		mapNickName = settings.getOrEmpty("MapNickName");
		if (mapNickName.length() == 0 && source != null) {
			// Without a nick name the folder of the descriptor file names the map.
			String folder = FileTask.getParentPath(source);
			mapNickName = folder.substring(folder.lastIndexOf('/') + 1);
		}
		version = settings.getIntOrZero("Version");
		hidden = settings.getBoolean("Hidden");
	}

	public String toMapString(boolean fullFile) {
		return super.toMapString(fullFile) + "MapNickName=" + mapNickName + "\n" + "Version=" + version
				+ "\n" + "Hidden=" + (hidden ? "true" : "false");
	}

	public String getObjectName() {
		return mapNickName;
	}

	/**
	 * Description text; null when there is none.
	 */
	public String getLabel() {
		return null;
	}

	/**
	 * Size of the covered area; null when unknown.
	 */
	public String getDescriptorName() {
		return null;
	}

	public String getDisplayName(boolean internal) {
		return mapPath;
	}

	/**
	 * Key of the descriptor in the descriptor store.
	 */
	public String getIndexString() {
		return String.valueOf(index);
	}

	/**
	 * True for a height model atlas, which is not opened as a map of its own.
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * True when the tiles come from the network.
	 */
	public boolean isReadOnly() {
		return (type & 8) != 0;
	}

	/** The map to draw: the descriptor itself or an atlas' current entry. */
	public abstract MapDescriptor toMapDescriptor();

	/** True when the map covers the position. */
	public abstract boolean supportsLayer(Coordinate position);

	/**
	 * Checks whether the map may be opened on this device; 0 when it may, otherwise a status
	 * with the reason appended to out.
	 */
	public abstract int writeBody(StringBuffer out);

	public static MapDescriptor2[] fromVector(Vector list) {
		MapDescriptor2[] result = new MapDescriptor2[list.size()];
		list.copyInto(result);
		return result;
	}

	public static MapDescriptor2[] fromList(ObjectVector list) {
		MapDescriptor2[] result = new MapDescriptor2[list.size()];
		list.copyInto(result);
		return result;
	}

	/**
	 * Both lists in one; a null list counts as empty.
	 */
	public static MapDescriptor2[] concat(MapDescriptor2[] first, MapDescriptor2[] second) {
		int n1 = first == null ? 0 : first.length;
		int n2 = second == null ? 0 : second.length;
		MapDescriptor2[] result = new MapDescriptor2[n1 + n2];
		if (n1 > 0) {
			System.arraycopy(first, 0, result, 0, n1);
		}
		if (n2 > 0) {
			System.arraycopy(second, 0, result, n1, n2);
		}
		return result;
	}

	public static MapDescriptor2[] filterDescriptors(MapDescriptor2[] list, BoardFilter filter) {
		Vector result = new Vector();
		for (int i = 0; i < list.length; i++) {
			if (filter.accept(list[i])) {
				result.addElement(list[i]);
			}
		}
		return fromVector(result);
	}

	private static String storeName(int kind) {
		return "descriptors" + kind;
	}

	/**
	 * Keeps the descriptors (kind 1 maps, 2 atlases) in the descriptor store; each gets its
	 * position there as index.
	 */
	public static void saveDescriptors(int kind, MapDescriptor2[] list) {
		try {
			RecordStore.deleteRecordStore(storeName(kind));
		} catch (RuntimeException e) {
			// there was no store yet
		}
		RecordStore store = RecordStore.openRecordStore(storeName(kind), true);
		try {
			for (int i = 0; i < list.length; i++) {
				list[i].index = i;
				byte[] data = list[i].toBytes(false);
				store.addRecord(data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * The stored descriptor with the index as a one-element array (holding null when there is
	 * none), or all stored descriptors for a negative index.
	 */
	public static MapDescriptor2[] loadDescriptors(int kind, int index) {
		Vector result = new Vector();
		RecordStore store;
		try {
			store = RecordStore.openRecordStore(storeName(kind), false);
		} catch (RuntimeException e) {
			store = null;
		}
		if (store != null) {
			try {
				RecordEnumeration records = store.enumerateRecords(null, null, false);
				for (int i = 0; records.hasNextElement(); i++) {
					int id = records.nextRecordId();
					if (index < 0 || index == i) {
						byte[] data = store.getRecord(id);
						try {
							MapDescriptor2 descriptor = kind == 1 ? (MapDescriptor2) new MapDescriptor(data, i) : new MapBundle(data, i);
							// The stored text keeps no type: as when read from its file, a path under
							// "/net/" marks a map from the network (type 13 or 14).
							if (descriptor.mapPath.indexOf("/net/") != -1) {
								descriptor.type |= 12;
							}
							result.addElement(descriptor);
						} catch (Exception e) {
							Logger.logErrorWithTrace("loadDescriptors(" + kind + ", " + i + ")", e);
						}
					}
				}
			} finally {
				store.closeRecordStore();
			}
		}
		if (index >= 0 && result.size() == 0) {
			result.addElement(null);
		}
		return fromVector(result);
	}

	public static MapDescriptor2[] loadAllDescriptors(int kind) {
		return loadDescriptors(kind, -1);
	}
}
