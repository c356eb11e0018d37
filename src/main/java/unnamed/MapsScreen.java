/*
 * Abstract list screen that shows the available maps, optionally under group headers, and turns
 * menu commands into tasks run through TaskExecutor. The map array and the group table, map name
 * to group name, are shared with those tasks, which refill them and call back into openMap,
 * setGroups, finishLoading and the load callbacks subclasses supply. Groups persist in the
 * maps_group property and each change is saved at once, while the maps_hash property decides in
 * applyGroup whether a background reload is needed. startLoading sets a busy flag that
 * finishLoading clears, and onMenuAction ignores commands while it is set.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Menu for choosing and loading maps and for managing their groups.
*/
public abstract class MapsScreen extends TreeAwareList implements MenuActionListener {

// When set, the next resume reloads the map list.
public static boolean reopenPending = false;

private static final MenuItem2 commandBack = GameMain.menuEntry;
private static final MenuItem2 commandMapsMenu = new MenuItem2(GermanUiStrings.SelectionTitle, 4, 2);
private static final MenuItem2 commandInfo = new MenuItem2(GermanUiStrings.RefreshLabel, 1, 3);
private static final MenuItem2 commandHelp = new MenuItem2(GermanUiStrings.SaveMapAreaLabel, 1, 4);
private static final MenuItem2 commandOpenCurrent = new ButtonItem(GermanUiStrings.DeleteMapLabel);
private static final MenuItem2 commandOpenAlt = new ButtonItem(GermanUiStrings.DeleteCacheLabel);
private static final MenuItem2 commandSelect = new MenuItem2(GermanUiStrings.AddToGroupLabel, 8, 9);
private static final MenuItem2 commandDeselect = new MenuItem2(GermanUiStrings.RemoveFromGroupLabel, 8, 10);
private static final MenuItem2 commandSearch = new ButtonItem(GermanUiStrings.RemoveGroupLabel);
private static final MenuItem2 commandDownload = new MenuItem2(GermanUiStrings.SaveMapAreaLabel, 8, 6);
private static final MenuItem2 commandSettings = new MenuItem2(GermanUiStrings.CloseMapLabel, 1, 7);
private static final MenuItem2 commandClear = new MenuItem2(GermanUiStrings.RemoveAllGroupsLabel, 1, 11);
private static final MenuItem2 commandLocationDb = new MenuItem2(GermanUiStrings.SaveLocationDataLabel, 1, 5);

/**
* The list of available maps.
*/
 MapDescriptor2[] maps;

 private boolean busy;
 private boolean pendingReload;

/**
* The group names, keyed by map name.
*/
 Hashtable mapGroups;

 private GroupPickerDialog mapListHandler;

	/**
	 * Commands offered on group header entries.
	 */
	private MenuItem2[] rootCommands = {commandSearch};

	/**
	 * Command sets for map entries, chosen in populateMaps: the Alt variants when type bit 4 is
	 * set, and the WithDelete variants, which add commandDownload, when hasEmbedded3D holds.
	 */
	private MenuItem2[] listCommands = {commandOpenCurrent, commandSelect, commandDeselect};

	private MenuItem2[] altListCommands = {commandOpenAlt, commandSelect, commandDeselect};

	private MenuItem2[] listCommandsWithDelete = {commandOpenCurrent, commandSelect, commandDeselect, commandDownload};

	private MenuItem2[] altListCommandsWithDelete = {commandOpenAlt, commandSelect, commandDeselect, commandDownload};

	/**
	 * Kept at -1, so the bounds check in onMenuAction accepts index 0 and up.
	 */
	private int firstIndex;

	private int lastIndex;

	/**
	* The screen that displays and issues menu commands.
	*/
		MapsScreen displayable;

		private Ticker loadingMessage;
		
		public boolean ready;
	
	private AppHost reloadListener;
		
	public Coordinate mapSource;

	/**
	* Creates a screen for selecting maps.
	* @param reloadListener The maps listener
	*/
	public MapsScreen(AppHost reloadListener, Coordinate geoPoint) {
		super(GermanUiStrings.MapsLabel, 229);
		
		this.firstIndex = -1;
		this.lastIndex = -1;

		// The screen is its own displayable, so tasks that lock or show screen.displayable use
		// this object.
		this.displayable = this;		
		
		this.loadingMessage = new Ticker(GermanUiStrings.SaveMapAreaLabel);
		
		this.ready = false;
		
		this.reloadListener = reloadListener;
		
		this.mapSource = geoPoint;

		addMenuItem(commandBack);
		addMenuItem(commandInfo);
		addMenuItem(commandHelp);
		addMenuItem(commandLocationDb);
		
		// The flat list gets commandOpenCurrent in its main menu; the tree-backed list gets
		// commandClear instead.
		if (!isTreeBacked())
		{
		addMenuItem(commandOpenCurrent);
		}
		
		addMenuItem(commandMapsMenu);
		if (isTreeBacked()) 
		{ addMenuItem(commandClear);}
		addMenuItem(commandSettings);
		
		setDefaultItem(commandMapsMenu);
		setListener(this);
	}

	public void setPosition(Coordinate geoPoint) {
		mapSource = geoPoint;
	}

	/**
	* Restores the stored map groups and loads the list of maps,
	* reloading it in the background when the stored maps hash is outdated.
	*/
	public void applyGroup(int typePrefix, boolean recompute) {
		// typePrefix 1 loads with the offline flag set, 2 loads without it, and any other value
		// fills maps synchronously with loadMaps.
		boolean isMapLayer = typePrefix == 1;
		boolean splitBySource = typePrefix ==2;
		
		// An empty default is defined before reading; setGroups saves right away, so the stored
		// text is rewritten in serialized form.
		PropertyManager.getInstance().defineProperty("maps_group", "", FormField.EMPTY);

		String groups =  PropertyManager.getInstance().getValue("maps_group");
		
		setGroups(groups);
		
		PropertyManager.getInstance().defineProperty("maps_hash", "0", FormField.EMPTY);
		
		
		int savedHash = PropertyManager.getInstance().getInt("maps_hash");
		
		int computedHash = MapBundle.computeMapsHash();
		
		// A changed hash is stored first; for typePrefix values other than 1 and 2 it also starts
		// a background reload with the loading screen, while maps is still filled synchronously
		// below and replaced when the task ends.
		if (savedHash != computedHash)
		{
			PropertyManager.getInstance().setValue("maps_hash", "" + computedHash);
			
			if (!isMapLayer && !splitBySource) {
				loadMapsAsync(false, true, recompute, false);
				}
			
		}

		if (isMapLayer) {
			loadMapsAsync(true, false, recompute, false);				
		}
		else if (splitBySource) {
			loadMapsAsync(false, false, recompute, false);
		}
		else {
		
		   
			maps = MapBundle.loadMaps(3);
			
		}
	}

	/**
	* Saves the group table.
	*/
	private void saveGroups() {
		try {
			String body = serializeGroups();
			PropertyManager.getInstance().setValue("maps_group", body);
		} catch (Exception e) {
			// ignore storage errors
		}
	}

	String findGroup(String mapName) {
		return (String) mapGroups.get(mapName);
	}

	/**
	 * Serializes all groups as "group,member,member;..." entries.
	 * @return A serialization of all groups
	 */
	private String serializeGroups() {
		// Inverts the table into group to member list. Example: A and B in G, C in H give
		// G,A,B;H,C; in Hashtable order; each group's last trailing comma becomes its semicolon,
		// and an empty table gives an empty string.
		Hashtable keysByValue = new Hashtable();
		Enumeration keys = mapGroups.keys();
		while (keys.hasMoreElements()) {
			Object k = keys.nextElement();
			Object v = mapGroups.get(k);
			Object o = keysByValue.get(v);
			if (o == null) {
				StringBuffer members = new StringBuffer(k.toString()).append(',');
				keysByValue.put(v, members);
			} else {
				((StringBuffer)o).append(k.toString()).append(',');
			}
		}
    		
		Enumeration values = keysByValue.keys();
		StringBuffer t = new StringBuffer();
        	while (values.hasMoreElements()) {
			Object group = values.nextElement();
			Object members = keysByValue.get(group);
			t.append(group.toString());
			t.append(',');				
			t.append(members.toString());
			t.setCharAt(t.length() - 1, ';');				
        	}
		return t.toString();
	}

	/**
	 * Existing keys are never overwritten, so assignments already in the table win over parsed
	 * ones; a null table is replaced by a new one.
	 */
	public static Hashtable parseGroups(String value, Hashtable mapGroups) {		
		if (mapGroups == null) {
			mapGroups = new Hashtable();
		}
							
		CodePointTokenizer groups = new CodePointTokenizer(value, ";");
		while (groups.hasMoreTokens()) {
			String groupSpec = groups.next();
			CodePointTokenizer group = new CodePointTokenizer(groupSpec, ",");
			String groupName = null;
			while (group.hasMoreTokens()) {
				String entry = group.next();
				if (groupName == null) {
					groupName = entry;
				} else {
					// Stored names get the same Austrian suffix populateMaps shows, so lookups by
					// display name match; a name saved with the suffix no longer equals the bare
					// name and is not suffixed twice.
					if (entry.equalsIgnoreCase("Österreich")) {
						entry = entry + "/Südtirol";
					}

					if (!mapGroups.containsKey(entry)) {
						mapGroups.put(entry, groupName);
					}	
				}
			}
		}

		return mapGroups;
	}
	
	
	/**
	 * Adds the groups of a serialized group table and stores the result.
	 * @param value The serialized groups
	 * @return The group table
	 */
	Hashtable setGroups(String value) {
		mapGroups = parseGroups(value, mapGroups);		
		saveGroups();
		
		return mapGroups;
	}
	
	/**
	 * Prepares a list of all groups.
	 * @return The distinct group names
	 */
	private ObjectVector collectValues() {
		// Distinct group names, used as the choices of the group picker.
		ObjectVector groupDirs = new ObjectVector();
		Enumeration groups = mapGroups.elements();
		while (groups.hasMoreElements()) {
			Object group = groups.nextElement();
			if (!groupDirs.contains(group)) {
				groupDirs.addElement(group);
			}
		}
		return groupDirs;
	}
	
	/**
	 * Removes a group.
	 * @param groupName The group name
	 */
	private void removeGroup(String groupName) {
		Enumeration groups = mapGroups.keys();
		while (groups.hasMoreElements()) {
			Object key = groups.nextElement();
			if (groupName.equals(mapGroups.get(key))) {
				mapGroups.remove(key);
				// Restarts the key enumeration after each removal instead of continuing over a
				// changed table; the loop ends once a pass finds no member left.
				groups = mapGroups.keys();
			}
		}
		saveGroups();
	}

	void putGroup(String groupName, String mapName) {
		// Replaces any earlier group, since each map name keys one entry.
		mapGroups.put(mapName, groupName);
		saveGroups();
	}

	private void removeKey(String mapName) {
		mapGroups.remove(mapName);
		saveGroups();
	}
	
	private void clearGroups() {
		mapGroups.clear();
		saveGroups();
	}
	

	@Override
	public void onMenuAction(MenuItem2 c, Displayable d) {
		// The selected index is the id of the chosen entry: a map's index (its level), or the map
		// count plus the index for a group header.
		int ix = getSelectedIndex();
		if (!busy) {
			if (c == commandSearch) {
				removeGroup(getItemText(ix));
				finishLoading(true);
			}
			else if (c == commandSelect) {
				// The picker keeps ix; its choice calls putGroup with that entry's text and
				// rebuilds the list.
				mapListHandler = new MapListHandler(this, collectValues(), ix);
				GameMain.getDisplay().setCurrent(mapListHandler);
			}
			else if (c == commandDeselect) {
				removeKey(getItemText(ix));
				finishLoading(true);
			}
			else if (c == commandBack) { onLoadEnd(); }			
			else if (c == commandHelp) {
				Dialogs.showWithHelpLink(GermanUiStrings.NoteLabel, GermanUiStrings.OfflineSaveHintMessage, GermanUiStrings.OnlineHelpLabel, "http://mapsapp.example/wiki/index.php/Karte_am_Handy_vorladen");
			}
			else if (c == commandLocationDb) {
				new DownloadDialog(new LocationDbSource(GermanUiStrings.LocationDataLabel)).loadItems();
			}
			else if (c == commandInfo) {
				// With network and existing map folders the user is asked whether to remove them;
				// otherwise the listener runs at once with noCommand and reloads without clearing.
				boolean isOnline = AppState.hasNetwork();
				boolean hasMapDirs = isOnline && MapTileDownloader.listMapDirs() != null;
				MenuActionListener reopenMapsCommand = new ReopenListener(this, isOnline);
				if (hasMapDirs) {
					Dialogs.showOptionDialog(GermanUiStrings.QuestionTitle, GermanUiStrings.DeleteUnusedOnlineMapsPrompt, reopenMapsCommand);
				} else {
					reopenMapsCommand.onMenuAction(Dialogs.noCommand, null);
				}

			}
			else if (c == commandClear) {
				clearGroups();
				finishLoading(true);
			}			
			else if (c == commandSettings) { startLoading(); TaskExecutor.execute(new ScreenStateTask(this)); }			
			else if (maps != null && maps.length > ix && ix > firstIndex) {
				MapDescriptor2 selectedMap = maps[ix];
				if (c == commandOpenCurrent || c == commandOpenAlt) {
					MapDescriptor2 cachedMap = getCurrentMap();
					// The current map is refused when isCurrentMapLoaded is false; otherwise
					// loading ends and MapSwitchTask removes the map's folder.
					if (selectedMap.equals(cachedMap) && !isCurrentMapLoaded()) {
						Dialogs.showMessage("Info", GermanUiStrings.CurrentMapCannotDeleteMessage);
						return;
					}
					onLoadEnd();
					TaskExecutor.execute(new MapSwitchTask(this, selectedMap));		
				} 
				else if (c == commandDownload) {	
					if (selectedMap instanceof MapBundle) {
						MapBundle mapBundle = (MapBundle)selectedMap;
						mapBundle.getObjectName();
						
						// Only a bundle that canUseMap accepts is opened; anything else does
						// nothing.
						if (MapTileDownloader.canUseMap(selectedMap, true))
						{						
							TaskExecutor.execute(new MapOpenTask(this, selectedMap));
							return;
						}
					}
				}
				else {
					// Any other command, including the default one, runs MapDownloadTask on the
					// selected map.
					TaskExecutor.execute(new MapDownloadTask(this, selectedMap));
				}
			}
		}
	}

	/**
	* Shows the "Loading" message.
	*/
	public void startLoading() {
		clear();
		addItem(GermanUiStrings.WaitingMessage, IconLoader.loadIcon("hourglass.png"));
		finishLoading(false);		
		// Set after finishLoading(false), which clears busy, so the flag stays set until the next
		// finishLoading.
		busy = true;
	}

	/**
	* Fills the screen with the map entries.
	* @param maps The loaded list of maps
	*/
	private void populateMaps(MapDescriptor2[] maps) {
		if (maps != null) {
			// Tree mode when the screen is a TreeHost: entries with hints and group headers;
			// otherwise plain text items with a prefix.
			boolean isOnline = displayable instanceof TreeHost;
			MenuEntry group = null;
			for (int i = 0; i < maps.length; i++) {
				MapDescriptor2 map = maps[i];
				if (map != null) {

					map.equals(getCurrentMap());
					String nickName = map.mapNickName;
					String prefix = "";
					// Type bit 8 maps get the Austrian suffix and a prefix, the licence one for
					// the two name prefixes checked; bit 0x10 maps get a 3D prefix; in the flat
					// list each prefix is net.
					if ((map.type & 8) != 0) {

						if (map.mapNickName.equalsIgnoreCase("Österreich")) {
							nickName = map.mapNickName + "/Südtirol";
						}
					
						if (map.mapNickName.startsWith("Kompass") || map.mapNickName.startsWith("SwissMap")) {
							prefix = isOnline ? GermanUiStrings.LicenseMapSuffix : "net.";
						}
						else {
							prefix = isOnline ? GermanUiStrings.OnlineMapSuffix : "net.";
						}
						
					} else if ((map.type & 0x10) != 0) {
						prefix = isOnline ? GermanUiStrings.Online3DMapSuffix :  "net.";
					}
					// Bit 4 picks the Alt command set; hasEmbedded3D needs perspective support
					// plus a valid licence, an object name starting with Open, or bit 4.
					boolean mayDelete = (map.type & 4) != 0;
					boolean hasEmbedded3D = GameMain.perspectiveSupported 
						&& (LicenseManager.getInstance().isValid() || map.getObjectName().startsWith("Open") || mayDelete);
					MenuItem2[] altList = hasEmbedded3D ? (mayDelete ? altListCommandsWithDelete : listCommandsWithDelete) : (mayDelete ? altListCommands : listCommands);
					if (isOnline) {
						String label = map.getLabel();
						String scaleName = map.getDescriptorName();
						String scaleLabel = scaleName == null ? GermanUiStrings.WorldwideSizeLabel : (GermanUiStrings.SizeLabel + " " + scaleName);
						String hint = StringUtils.joinWithSeparator(label, scaleLabel + prefix, "\n");				
						// Each grouped map inserts a header with id maps.length + i and hangs
						// under it; ungrouped maps reset group so they get no parent. Example: 4
						// maps with map 2 grouped give header id 6 and entry id 2.
						if (mapGroups != null) {
							Object groupName = mapGroups.get(nickName);
							if (groupName != null) {									
								group = new MenuEntry(groupName.toString(), IconLoader.loadMapIcon(true, false, false));
								group.hint = GermanUiStrings.MapGroupLabel;
								group.level = maps.length + i;
								group.expanded = true;
								group.children = this.rootCommands; 
								insertEntry(group);
							} else {
								group = null;
							}
						}
						MenuEntry eDetail = new MenuEntry(nickName, IconLoader.loadMapIcon(false, false, false), hint);

						eDetail.parent = group;
						eDetail.level = i;
						eDetail.children = altList; 
						insertEntry(eDetail);
					} else {
						addItem(prefix + nickName, IconLoader.loadMapIcon(false, false, false));
					}
				}
			}
		}
	}

		/**
		* Displays the maps of the local device.
		* @param reload Whether the content needs to be reloaded.
		*/
		synchronized void finishLoading(boolean reload) {
			busy = false;
			// Without reload only busy is cleared and the screen is shown again.
			if (reload) {
				clear();				
				
				populateMaps(maps);

				// Set the cursor on the first item
				if (getItemCount() > 2) {
					setSelected(0, true);
				}
			}
			GameMain.getDisplay().setCurrent(this);	
		}

	/**
	 * The task takes offline, clearCache, showLoading and reopen, so mapGroups becomes offline,
	 * isClearCache clearCache, showMessage showLoading and recompute reopen; with showMessage the
	 * busy flag from startLoading stays set meanwhile.
	 */
	final void loadMapsAsync(boolean mapGroups, boolean showMessage, boolean recompute, boolean isClearCache) {
		if (showMessage) {					
			startLoading();
			setNamedValue(new NamedValue(loadingMessage.getString()));
		} else {
			GameMain.showMessage(true, GermanUiStrings.LoadMapsMenuLabel);
		}
		TaskExecutor.execute(new MapLoadTask3(this, mapGroups, isClearCache, showMessage, recompute));
	}

	public void resume() {		
		// A pending flag is consumed once and triggers a full reload with the loading screen;
		// otherwise the list is just rebuilt from maps.
		if (reopenPending) {
			reopenPending = false;
			loadMapsAsync(false, true, true, false);
		}
		else
		{
		finishLoading(true);
		}
		pendingReload = false;
	}

	/**
	* Opens the current map again from the given list, so that its new instance is used.
	*/
	void reopenMapIfPresent(MapDescriptor2[] maps) {
		MapDescriptor2 cachedMap = getCurrentMap();
		if (cachedMap != null) {
			// Matched by nick name in the new list; the reload listener is paused before opening,
			// and open errors are only logged.
			MapDescriptor2 reopenMap = MapBundle.findByName(maps, cachedMap.mapNickName);
			if (reopenMap != null) {			
				if (reloadListener != null) {
					reloadListener.pause();
				}
				try {
					openMap(reopenMap);
				} catch (Exception e) {
					Logger.logErrorMessage("requestReOpenMapsToEnsureThatNewInstanceIsOpened - " + e);
				}
			}
		}
	}

	/**
	* Updates the names and icons of the map entries in the background.
	*/
	public void showMapsDialog() {
		// Group header icons are collected only in tree mode.
		boolean isOnline = displayable instanceof TreeHost;

		TaskExecutor.execute(new MapSelectionTask(this, isOnline));
	}

	/**
	* Activates the specified map.
	* @param map The map to open
	*/
	public abstract void openMap(MapDescriptor2 map) throws InterruptedException;

	/**
	 * Compared by equals with list entries to mark the current map and to refuse removing it.
	 */
	public abstract MapDescriptor2 getCurrentMap();

	public abstract boolean isCurrentMapLoaded();

	public abstract void onLoadStart();

	public abstract void onLoadEnd();

	public abstract void onLoadSuccess();
	
}
