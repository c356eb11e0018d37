/*
 * Recomputes each map entry's label and icon, marking whether it is the current map and whether it
 * supports the layer at screen.mapSource, and in tree mode also recomputes each group header's
 * icon. The cursor position is saved before the update and restored in finish.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Refreshes the names and icons of the map entries and their groups.
 */
class MapSelectionTask extends StepTask {
	final MapsScreen screen;
	final boolean collect;
	Hashtable selection = null;
	int savedIndex = 0;

	MapSelectionTask(MapsScreen screen, boolean collect) {
		this.screen = screen;
		this.collect = collect;
	}

	@Override
	public void perform() {
		if (screen.maps != null) {
			MapsScreen fillMapScreen = screen.displayable;
			selection = collect ? new Hashtable() : null;
			// Saved before entries are replaced so finish can put the cursor back; a value of -1
			// is not restored.
			savedIndex = screen.getSelectedIndex();
			for (int i = 0; i < screen.maps.length; i++) {
				MapDescriptor2 map = screen.maps[i];
				boolean isCurrent = map.equals(screen.getCurrentMap());
				boolean isSelected = false;	
				if (screen.mapSource != null) {
					isSelected = map.supportsLayer(screen.mapSource);
				}
				String nickName = map.mapNickName;				

				// Labels follow the same rules as the flat list in populateMaps: the Austrian
				// suffix, and the net. prefix only when headers are not collected.
				if ((map.type & 8) != 0) {
					
					if (map.mapNickName.equalsIgnoreCase("Österreich")) {
						nickName = map.mapNickName + "/Südtirol";
					}
					
					if (!collect) {
						nickName = "net." + nickName;
					}
				} else if (map instanceof MapBundle && ((MapBundle) map).isDemoModeDisabled()) {
					if (!collect) {
						nickName = "net." + nickName;						
					}
					map.supportsLayer(screen.mapSource);
				}
				// Entries are updated by their id, the map index, wherever group headers stand.
				screen.setItem(i, nickName, IconLoader.loadMapIcon(false, isSelected, isCurrent));
				if (selection != null) {
					String groupName = screen.findGroup(nickName);
					if (groupName != null) {
						// Each map overwrites its group's flag, so a header shows the selection
						// state of the last map visited in that group.
						selection.put(groupName, new Boolean(isSelected));
					}
				}
			}
			if (collect) {
				Enumeration mapNames = selection.keys();
				while (mapNames.hasMoreElements()) {
					String groupName = (String)mapNames.nextElement();
					Boolean s = (Boolean)selection.get(groupName);
					int ix = screen.displayable.indexOfItem(groupName);
					if (ix >= 0) {
						screen.setItem(ix, groupName, IconLoader.loadMapIcon(true, s.booleanValue(), false));
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		if (failure == null && savedIndex != -1) {
			screen.setSelected(savedIndex, true);
		}
	}
}
