package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Menu for choosing and loading maps and for managing their groups.
*/
public abstract class MapsScreen extends BatchCommandSink implements ActionListener {

// When set, the next resume reloads the map list.
public static boolean reopenPending = false;

private static final Command commandBack = App.menuEntry;
private static final Command commandMapsMenu = new Command(Strings.SelectionTitle, 4, 2);
private static final Command commandInfo = new Command(Strings.RefreshLabel, 1, 3);
private static final Command commandHelp = new Command(Strings.SaveMapAreaLabel, 1, 4);
private static final Command commandOpenCurrent = new ButtonItem(Strings.DeleteMapLabel);
private static final Command commandOpenAlt = new ButtonItem(Strings.DeleteCacheLabel);
private static final Command commandSelect = new Command(Strings.AddToGroupLabel, 8, 9);
private static final Command commandDeselect = new Command(Strings.RemoveFromGroupLabel, 8, 10);
private static final Command commandSearch = new ButtonItem(Strings.RemoveGroupLabel);
private static final Command commandDownload = new Command(Strings.SaveMapAreaLabel, 8, 6);
private static final Command commandSettings = new Command(Strings.CloseMapLabel, 1, 7);
private static final Command commandClear = new Command(Strings.RemoveAllGroupsLabel, 1, 11);

/**
* The list of available maps.
*/
 Screen3[] maps;

 private boolean busy;
 private boolean pendingReload;

/**
* The group names, keyed by map name.
*/
 Hashtable mapGroups;

 private GroupPickerDialog mapListHandler;

	/**
	 * The group header entries offer only the remove-group command.
	 */
	private Command[] rootCommands = {commandSearch};

	private Command[] listCommands = {commandOpenCurrent, commandSelect, commandDeselect};

	private Command[] altListCommands = {commandOpenAlt, commandSelect, commandDeselect};

	private Command[] listCommandsWithDelete = {commandOpenCurrent, commandSelect, commandDeselect, commandDownload};

	private Command[] altListCommandsWithDelete = {commandOpenAlt, commandSelect, commandDeselect, commandDownload};

	private int firstIndex;

	private int lastIndex;

	/**
	* The screen that displays and issues menu commands.
	*/
		MapsScreen displayable;

		private Ticker loadingMessage;
		
		public boolean ready;
	
	private AppHost reloadListener;
		
	public GeoPoint mapSource;

	/**
	* Creates a screen for selecting maps.
	* @param reloadListener The maps listener
	*/
	public MapsScreen(AppHost reloadListener, GeoPoint geoPoint) {
		// The second argument is passed through to the base class as is.
		super(Strings.MapsLabel, 229);
		
		// Kept at -1, so any list index of zero or more passes the selection check in
		// onMenuAction.
		this.firstIndex = -1;
		this.lastIndex = -1;

		this.displayable = this;		
		
		this.loadingMessage = new Ticker(Strings.SaveMapAreaLabel);
		
		this.ready = false;
		
		this.reloadListener = reloadListener;
		
		this.mapSource = geoPoint;

		addCommand(commandBack);
		addCommand(commandInfo);
		addCommand(commandHelp);
		
		// Tree-backed screens attach the open command to each entry instead of to the screen.
		if (!isTreeBacked())
		{
		addCommand(commandOpenCurrent);
		}
		
		addCommand(commandMapsMenu);
		if (isTreeBacked()) 
		{ addCommand(commandClear);}
		addCommand(commandSettings);
		
		setDefaultCommand(commandMapsMenu);
		setCommandListener(this);
	}

	public void setPosition(GeoPoint geoPoint) {
		mapSource = geoPoint;
	}

	/**
	* Restores the stored map groups and loads the list of maps,
	* reloading it in the background when the stored maps hash is outdated.
	*/
	public void applyGroup(int typePrefix, boolean recompute) {
		// A typePrefix of 1 or 2 always loads in the background; any other value loads the list
		// synchronously here.
		boolean isMapLayer = typePrefix == 1;
		boolean splitBySource = typePrefix ==2;
		
		// Defining the property first gives a first run an empty group string to parse.
		RecordStore.getInstance().defineProperty("maps_group", "", PersistenceFlag.PERSISTENT);

		String groups =  RecordStore.getInstance().getValue("maps_group");
		
		setGroups(groups);
		
		RecordStore.getInstance().defineProperty("maps_hash", "0", PersistenceFlag.PERSISTENT);
		
		
		int savedHash = RecordStore.getInstance().getInt("maps_hash");
		
		int computedHash = MapBundle.computeMapsHash();
		
		// A changed hash means the map files changed on disk, so the stored hash is updated before
		// reloading.
		if (savedHash != computedHash)
		{
			RecordStore.getInstance().setValue("maps_hash", "" + computedHash);
			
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
		
		   
			// This synchronous load also runs after a background load has been started above for a
			// changed hash.
			maps = MapBundle.loadMaps(3);
			
		}
	}

	/**
	* Saves the group table.
	*/
	private void saveGroups() {
		// A storage failure only loses persistence; the table in memory stays updated.
		try {
			String body = serializeGroups();
			RecordStore.getInstance().setValue("maps_group", body);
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
		// Inverts the table into group to comma-terminated member list, e.g. {A=g, B=g} gives g to
		// "A,B,".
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
			// Replaces the trailing comma of the member list with the entry separator, giving
			// "g,A,B;".
			t.setCharAt(t.length() - 1, ';');				
        	}
		return t.toString();
	}

	/**
	 * Existing keys are kept, so a map already in a group is never moved by parsing.
	 */
	public static Hashtable parseGroups(String value, Hashtable mapGroups) {		
		if (mapGroups == null) {
			mapGroups = new Hashtable();
		}
							
		Tokenizer groups = new Tokenizer(value, ";");
		while (groups.hasMoreTokens()) {
			String groupSpec = groups.next();
			Tokenizer group = new Tokenizer(groupSpec, ",");
			String groupName = null;
			while (group.hasMoreTokens()) {
				String entry = group.next();
				// The first token of each entry is the group name; the rest are map names.
				if (groupName == null) {
					groupName = entry;
				} else {
					// The same name rewrite is applied in populateMaps and MapSelectionTask, so
					// group keys match the displayed names.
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
		// Parsing merges into the current table instead of replacing it.
		mapGroups = parseGroups(value, mapGroups);		
		saveGroups();
		
		return mapGroups;
	}
	
	/**
	 * Prepares a list of all groups.
	 * @return The distinct group names
	 */
	private StringList collectValues() {
		StringList groupDirs = new StringList();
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
			// Compares references, so only the same String instance as stored matches.
			if (groupName == (String) mapGroups.get(key)) {
				mapGroups.remove(key);
				// Restarts the enumeration after each removal because the table changed under it.
				groups = mapGroups.keys();
			}
		}
		saveGroups();
	}

	void putGroup(String groupName, String mapName) {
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
	public void onMenuAction(Command c, Displayable d) {
		// The selected index doubles as the map index; group header rows shift it.
		int ix = getSelectedIndex();
		if (!busy) {
			if (c == commandSearch) {
				removeGroup(getItemText(ix));
				finishLoading(true);
			}
			else if (c == commandSelect) {
				mapListHandler = new MapListHandler(this, collectValues(), ix);
				App.getDisplay().setCurrent(mapListHandler);
			}
			else if (c == commandDeselect) {
				removeKey(getItemText(ix));
				finishLoading(true);
			}
			else if (c == commandBack) { onLoadEnd(); }			
			else if (c == commandHelp) {
				Dialogs.showWithHelpLink(Strings.NoteLabel, Strings.OfflineSaveHintMessage, Strings.OnlineHelpLabel, "http://mapsapp.example/wiki/index.php/Karte_am_Handy_vorladen");
			}
			else if (c == commandInfo) {
				boolean isOnline = AppContext.hasNetwork();
				boolean hasMapDirs = isOnline && MapTileDownloader.listMapDirs() != null;
				ActionListener reopenMapsCommand = new ReopenListener(this, isOnline);
				if (hasMapDirs) {
					Dialogs.showOptionDialog(Strings.QuestionTitle, Strings.DeleteUnusedOnlineMapsPrompt, reopenMapsCommand);
				} else {
					reopenMapsCommand.onMenuAction(Dialogs.confirmCommand, null);
				}

			}
			else if (c == commandClear) {
				clearGroups();
				finishLoading(true);
			}			
			else if (c == commandSettings) { startLoading(); UiThread.execute(new ScreenStateTask(this)); }			
			else if (maps.length > ix && ix > firstIndex) {
				Screen3 selectedMap = maps[ix];
				if (c == commandOpenCurrent || c == commandOpenAlt) {
					Screen3 cachedMap = getCurrentMap();
					// Blocks deleting the current map while it is not loaded.
					if (selectedMap.equals(cachedMap) && !isCurrentMapLoaded()) {
						Dialogs.showMessage("Info", Strings.CurrentMapCannotDeleteMessage);
						return;
					}
					onLoadEnd();
					UiThread.execute(new MapSwitchTask(this, selectedMap));		
				} 
				else if (c == commandDownload) {	
					if (selectedMap instanceof MapBundle) {
						MapBundle mapBundle = (MapBundle)selectedMap;
						mapBundle.getObjectName();
						
						if (MapTileDownloader.canUseMap(selectedMap, true))
						{						
							UiThread.execute(new MapOpenTask(this, selectedMap));
							return;
						}
					}
				}
				else {
					UiThread.execute(new MapDownloadTask(this, selectedMap));
				}
			}
		}
	}

	/**
	* Shows the "Loading" message.
	*/
	public void startLoading() {
		// Replaces the list with a single waiting entry; busy then blocks all menu commands until
		// finishLoading.
		clear();
		addItem(Strings.WaitingMessage, FormatUtil.loadIcon("hourglass.png"));
		finishLoading(false);		
		busy = true;
	}

	/**
	* Fills the screen with the map entries.
	* @param maps The loaded list of maps
	*/
	private void populateMaps(Screen3[] maps) {
		if (maps != null) {
			// Tree-backed screens get grouped entries with hints; others get flat text items.
			boolean isOnline = displayable instanceof TreeHost;
			Request group = null;
			for (int i = 0; i < maps.length; i++) {
				Screen3 map = maps[i];
				if (map != null) {

					map.equals(getCurrentMap());
					String nickName = map.mapNickName;
					String prefix = "";
					// Type bit 8 marks maps that get an online or licence suffix; bit 0x10 marks
					// 3D maps.
					if ((map.type & 8) != 0) {

						if (map.mapNickName.equalsIgnoreCase("Österreich")) {
							nickName = map.mapNickName + "/Südtirol";
						}
					
						if (map.mapNickName.startsWith("Kompass") || map.mapNickName.startsWith("SwissMap")) {
							prefix = isOnline ? Strings.LicenseMapSuffix : "net.";
						}
						else {
							prefix = isOnline ? Strings.OnlineMapSuffix : "net.";
						}
						
					} else if ((map.type & 0x10) != 0) {
						prefix = isOnline ? Strings.Online3DMapSuffix :  "net.";
					}
					// Type bit 4 selects the command set that offers the alternate open command.
					boolean mayDelete = (map.type & 4) != 0;
					boolean hasEmbedded3D = App.perspectiveSupported 
						&& (MapProvider.getInstance().isValid() || map.getObjectName().startsWith("Open") || mayDelete);
					Command[] altList = hasEmbedded3D ? (mayDelete ? altListCommandsWithDelete : listCommandsWithDelete) : (mayDelete ? altListCommands : listCommands);
					if (isOnline) {
						String label = map.getLabel();
						String scaleName = map.getDescriptorName();
						String scaleLabel = scaleName == null ? Strings.WorldwideSizeLabel : (Strings.SizeLabel + " " + scaleName);
						String hint = Codec.joinWithSeparator(label, scaleLabel + prefix, "\n");				
						if (mapGroups != null) {
							Object groupName = mapGroups.get(nickName);
							if (groupName != null) {									
								group = new Request(groupName.toString(), FormatUtil.loadMapIcon(true, false, false));
								group.hint = Strings.MapGroupLabel;
								// Offset by the map count so group levels never collide with map
								// levels.
								group.level = maps.length + i;
								group.expanded = true;
								group.children = this.rootCommands; 
								insertEntry(group);
							} else {
								group = null;
							}
						}
						Request eDetail = new Request(nickName, FormatUtil.loadMapIcon(false, false, false), hint);

						eDetail.parent = group;
						eDetail.level = i;
						eDetail.children = altList; 
						insertEntry(eDetail);
					} else {
						addItem(prefix + nickName, FormatUtil.loadMapIcon(false, false, false));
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
			if (reload) {
				clear();				
				
				populateMaps(maps);

				// Set the cursor on the first item
				if (getItemCount() > 2) {
					setSelected(0, true);
				}
			}
			App.getDisplay().setCurrent(this);	
		}

	/**
	 * The first flag selects the offline load path in MapLoadTask3.
	 */
	final void loadMapsAsync(boolean mapGroups, boolean showMessage, boolean recompute, boolean isClearCache) {
		if (showMessage) {					
			startLoading();
			setTicker(loadingMessage);
		} else {
			App.showMessage(true, Strings.LoadMapsMenuLabel);
		}
		UiThread.execute(new MapLoadTask3(this, mapGroups, isClearCache, showMessage, recompute));
	}

	public void resume() {		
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
	void reopenMapIfPresent(Screen3[] maps) {
		Screen3 cachedMap = getCurrentMap();
		// The current map is opened again from the new list, with the host paused first.
		if (cachedMap != null) {
			Screen3 reopenMap = MapBundle.findByName(maps, cachedMap.mapNickName);
			if (reopenMap != null) {			
				if (reloadListener != null) {
					reloadListener.pause();
				}
				try {
					openMap(reopenMap);
				} catch (Exception e) {
					Log2.logErrorMessage("requestReOpenMapsToEnsureThatNewInstanceIsOpened - " + e);
				}
			}
		}
	}

	/**
	* Updates the names and icons of the map entries in the background.
	*/
	public void showMapsDialog() {
		boolean isOnline = displayable instanceof TreeHost;

		UiThread.execute(new MapSelectionTask(this, isOnline));
	}

	/**
	* Activates the specified map.
	* @param map The map to open
	*/
	public abstract void openMap(Screen3 map) throws InterruptedException;

	public abstract Screen3 getCurrentMap();

	public abstract boolean isCurrentMapLoaded();

	public abstract void onLoadStart();

	public abstract void onLoadEnd();

	public abstract void onLoadSuccess();
	
}
