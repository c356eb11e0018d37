/*
 * Shows one preselected checkbox row per map layer of a bundle, with an estimated size and a
 * progress gauge for the rectangle spanned by two coordinates. Choosing load or delete starts a
 * thread on run, which walks each layer's tile grid while its row stays selected, downloading
 * missing tiles or deleting existing ones and counting results in fields that buildStatus reports.
 * Cancel sets a flag the thread checks at each tile, and the thread always ends by posting
 * PreloadFinishTask to the UI.
 */
package unnamed;

public class MapPreloader extends OptionDialog implements MenuActionListener, Event, Runnable {
	/**
	 * doneCount counts tiles loaded, totalCount missing tiles attempted, skippedCount tiles
	 * already on file.
	 */
	private int doneCount;
	private int totalCount;
	private int skippedCount;
	private boolean deleteExisting = false;
	private boolean cancelled;
	/**
	 * Row i uses mapTasks[count - i - 1], so index 0, the prepended terrain entry when hasExtra is
	 * set, is the last row.
	 */
	private MapBinding[] mapTasks;
	private Coordinate[] mapSources;
	private ChoiceItem[] labels;
	private ProgressItem[] gauges;
	private MenuItem4[] rows;

	private int count;
	private boolean hasExtra;

	private Displayable screen;

	private static final MenuItem2 commandLoad = new MenuItem2(GermanUiStrings.LoadMapsMenuLabel, 1, 3);
	private static final MenuItem2 commandDelete = new MenuItem2(GermanUiStrings.DeleteMapAreaLabel, 1, 3);
	private static final MenuItem2 commandCancel = new MenuItem2(GermanUiStrings.CancelButton, 3, 2);

	public MapPreloader(Coordinate[] mapSources, MapBundle mapBundle, MapBundle terrainMapModel, boolean loadData) {
		super(loadData ? GermanUiStrings.SaveMapAreaLabel : GermanUiStrings.DeleteMapAreaLabel);
		this.screen = GameMain.getDisplay().getCurrent();
		setNamedValue(null);
		addOption(loadData ? commandLoad : commandDelete);
		addOption(commandCancel);
		setListener(this);
		setItemStyle(this);
		
		this.deleteExisting = !loadData;
		this.mapSources = mapSources;
		this.mapTasks = mapBundle.getMapEntries();
		
		// Bundle layers get rows only when type bit 4 is set; otherwise count is 0 and only a
		// terrain layer can add a row.
		this.count = (mapBundle.type & 4) == 0 ? 0 : mapTasks.length;

		if (terrainMapModel != null) {
			try {
				MapBinding[] e = terrainMapModel.getMapEntries();
				if (e != null && e.length > 0) {
					// The terrain entry goes to index 0 ahead of the bundle's entries, so with
					// count raised by one it lands in the last row.
					MapBinding[] m = new MapBinding[mapTasks.length+1];
					System.arraycopy(mapTasks, 0, m, 1, mapTasks.length);
					mapTasks = m;
					mapTasks[0] = e[0];
					count++;
					hasExtra = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.logErrorWithTrace("MapPreloader", ex);
			}
		}
		
		if (count > 0) {
			labels = new ChoiceItem[count];
			gauges = new ProgressItem[count];
			rows = new MenuItem4[count];
			for (int i = 0; i < count; i++) {
				boolean isExtra = i == count -1 && hasExtra;
				addRow(i, mapTasks[count-i-1], isExtra ? GermanUiStrings.ElevationDataLabel : null);
			}
		}
	}

	private void addRow(int index, MapBinding map, String name) {
		String mapName = name == null ? map.type : name;
		int[] tileCount = new int[1];
		String sizeLabel = estimateSizeMb(map.getBinding(), tileCount);
		gauges[index] = new ProgressItem(null, false, 100, 0);			
		labels[index] = new ChoiceItem("", 2);
		labels[index].addItem(mapName + " (" + sizeLabel + ")", null);
		gauges[index].setMax(tileCount[0]);
		addItem(labels[index]);
		addItem(gauges[index]);
		labels[index].setSelected(0, true);
	}

	@Override
	public void hide() {
		GameMain.getDisplay().setCurrent(screen);
	}

	private String estimateSizeMb(MapDescriptor map, int[] tileCountOut) {
		// Tile count is the rectangle's pixel area over one tile's area, rounded up; size
		// multiplies it by tiled width squared halved, over a million. Example: width 256 and a
		// 1024 by 512 rectangle give 8 tiles and 0.26, shown as < 1.0MB.
		int[] pt1 = map.toXyPoint(mapSources[0]);
		int[] pt2 = map.toXyPoint(mapSources[1]);
		float deltaX = MathUtils.abs(pt1[0] - pt2[0]);
		float deltaY = MathUtils.abs(pt1[1] - pt2[1]);
		int dws = map.getDetails().tiledWidth;
		int tileSize = (dws*dws)/2;

		double tileCount = Math.ceil((deltaY*deltaX)/(dws*dws));
		double sizeMb = tileSize * ((double)tileCount/1000000.0d);
		if (tileCountOut != null && tileCountOut.length > 0) {
			tileCountOut[0] = (int)tileCount;
		}
		return sizeMb < 1 ? "< 1.0MB" : "ca." + StringUtils.formatDecimal(sizeMb, 1) + " MB";
	}

	@Override
	public void onEvent(MenuItem4 e) {
	}

	/**
	 * Tiles attempted but not loaded count as failed; example: 10 attempted and 7 loaded add a
	 * 3-failed part and return true.
	 */
	public boolean buildStatus(String[] s) {
		int error = totalCount - doneCount;
		String info = doneCount + " " + GermanUiStrings.TilesLoadedMessage + skippedCount + " " + GermanUiStrings.TilesAlreadySavedMessage; 
		s[0] = error > 0 ? info + error + " " + GermanUiStrings.TilesLoadFailedMessage : info;
		return error > 0;
	}

	@Override
	public void run() {
		Exception failure = null;

		try {

			for (int i = 0; i < count; i++) {
				int reverseIndex = count - i - 1;
				
				MapDescriptor currentLayer = mapTasks[reverseIndex].getBinding();
				
				String mapFolder = StringUtils.withTrailingSlash(FileTask.getParentPath(currentLayer.getMapFilePath()));				
				int[] topLeft = currentLayer.toXyPoint(mapSources[0]);
				int[] bottomRight = currentLayer.toXyPoint(mapSources[1]);
				
				int minX, maxX, minY, maxY;
				
				int dws = currentLayer.getDetails().tiledWidth;
				// Corner pixels divided by tile width give tile indices; corners may come in
				// either order, so each pair is swapped into min and max, e.g. pixel x 1000 and
				// 300 at width 256 give tiles 1 to 3.
				minX = topLeft[0] / dws;
				minY = topLeft[1] / dws;
				maxX = bottomRight[0] / dws;
				maxY = bottomRight[1] / dws;
				
				if (minX > maxX) {
					int xTemp = minX;
					minX = maxX;
					maxX = xTemp;
				}
				
				if (minY > maxY) {
					int yTemp = minY;
					minY = maxY;
					maxY = yTemp;
				}
				
				// Counts failures since the last loaded tile of this layer; null results and
				// exceptions share it, and an exception that takes it above 10 is rethrown, ending
				// the whole run as failure.
				int errorCount = 0;
				int tileIndex = 0;
				boolean skip = false;
				for (int x = minX; x <= maxX; x++) {
					for (int y = minY; y <= maxY; y++) {
						// re-evaluated for every tile; stops when the row is deselected or cancelled
						skip = !labels[i].isSelectedAt(0) || cancelled;
						if (skip) {
							break;
						}
						gauges[i].updateProgress(++tileIndex);
	
						
						String tileKey = currentLayer.getDetails().getLocalPath(x, y);
						String mapKey = currentLayer.getTileName(x, y);
						// An existing file counts as skipped in both modes and is deleted in
						// delete mode; a missing file in delete mode needs no work.
						if (FileTask.exists(mapKey)) {
							if (deleteExisting) {
								try {
									FileTask.delete(mapKey);
								} catch (Exception e) {						
									Logger.logLine("MAP DELETE ERROR!!!");
								}
							}
							skippedCount++;
							continue;
						} else if (deleteExisting) {
							continue;
						}
						totalCount++;
						
						try {
							if (MapLoader2.getInstance().loadTile(mapKey, tileKey, -1, null) != null) {
								// The companion .loc tile is fetched with the extension swapped in
								// both keys; its result is not checked.
								if (currentLayer.hasLocFiles()) {
									mapKey = FileTask.stripExtension(mapKey) + ".loc";
									if (tileKey != null) {
										tileKey = FileTask.stripExtension(tileKey) + ".loc";
									}
									MapLoader2.getInstance().loadTile(mapKey, tileKey, -1, null);
								}
								doneCount++;
								errorCount = 0;
							} else if (++errorCount > 100) {
								skip = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (++errorCount > 10) {
								throw e;
							}
						}
					}
					if (skip) {
						break;
					}
				}
				if (cancelled) {
					return;
				}
			}
		} catch (Exception ee) {
			failure = ee;
		} finally {
			// Posted however run ends, including a cancelled return, so the dialog is closed and
			// any exception reported on the UI side.
			GameMain.runOnUi(new PreloadFinishTask(this, this, failure));
		}
	}

	@Override
	public void onMenuAction(MenuItem2 c, Displayable d) {
		if (c == commandLoad && getProgress() == null) {
			Thread thread = new Thread(this);
			thread.start();
			setNamedValue(new NamedValue(GermanUiStrings.LoadMapsMenuLabel + "..."));
		} else if (c == commandDelete && getProgress() == null) {
			Thread thread = new Thread(this);
			thread.start();
			setNamedValue(new NamedValue(GermanUiStrings.DeleteLabel + "..."));
		} else if (c == commandCancel) {
			// Cancel sets the flag the worker checks per tile before hiding; any other command
			// only hides, leaving a running worker going.
			cancelled = true;
			hide();
		} else {
			hide();
		}
	}
}
