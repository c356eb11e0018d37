package unnamed;

import java.util.Vector;

/**
 * Tile images of a 2D map, kept as blocks the size of the view. The view at a map position is
 * covered by at most four blocks (top left, top right, bottom left, bottom right); loadTiles hands
 * out their visible parts as ImageSlots. A block is drawn from the map's tile files
 * (map_x_y.npg, in a folder or a .pk pack, decoded as the map's encryption mode says); parts
 * outside the map stay white. Blocks come from a small cache; missing ones are loaded at once
 * (blocking) or by a TileUpdater in the background, which then tells the listeners to redraw.
 */
public class TileGrid implements TileListener {
	/** Size of a block; the view must not be larger. */
	public int viewWidth;
	public int viewHeight;
	/** Largest block size this grid was made for. */
	public int maxWidth;
	public int maxHeight;
	/** Size of the area the blocks cover: the map and one block beyond it. */
	public int totalWidth;
	public int totalHeight;
	/** Not 0 for maps that repeat horizontally; the 2D maps here do not. */
	public int wrapMode;
	/** True while the grid is being rebuilt and must not be scrolled. */
	public boolean locked;
	/** True while background loads are pending. */
	public boolean updating;
	/** Ends the current redraw pass of the updater. */
	public boolean stopRequested;
	/** Draws blocks from subsampled tiles. */
	public boolean fastMode;
	/** Image block shown for blocks without any map content. */
	public BitmapImage placeholder;
	/** The slots last handed out; loaded blocks are put into the slots that wait for them. */
	ImageSlot[] fetchTarget;

	private MapDescriptor map;
	private MapDetails details;
	private CipherHolder keys;
	private boolean tiled;
	private boolean nonBlocking;
	private boolean blocking;
	private boolean pending;
	private final TileCache cache;
	private final TileUpdater updater;
	private final Vector listeners = new Vector();

	public TileGrid(int viewWidth, int viewHeight, boolean tiled, boolean nonBlocking, MapDescriptor map) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.maxWidth = viewWidth;
		this.maxHeight = viewHeight;
		this.cache = new TileCache(this, 9, 2, 2);
		this.cache.listener = this;
		this.updater = new TileUpdater(this, 4);
		configure(tiled, nonBlocking, map);
	}

	public void addListener(ViewComponent listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/** Switches to another map (or the same map again) and drops every block. */
	public synchronized void configure(boolean tiled, boolean nonBlocking, MapDescriptor map) {
		locked = true;
		stopRequested = true;
		this.map = map;
		this.details = map.getDetails();
		this.keys = map.createTileSource();
		this.tiled = tiled;
		this.nonBlocking = nonBlocking;
		updater.setEnabled(details.tileInfo instanceof OsmUrlBuilder || map.isReadOnly());
		cache.setQueueEnabled(nonBlocking && !blocking);
		resize(viewWidth, viewHeight, false);
	}

	/** With blocking on, missing blocks are always loaded before they are shown. */
	public synchronized void setBlocking(boolean blocking) {
		this.blocking = blocking;
		cache.setQueueEnabled(nonBlocking && !blocking);
	}

	public synchronized void resize(int width, int height, boolean keep) {
		locked = true;
		if (maxWidth == maxHeight) {
			maxWidth = maxHeight = Math.max(maxWidth, Math.max(width, height));
		}
		viewWidth = width;
		viewHeight = height;
		totalWidth = (ceilDiv(map.width, viewWidth) + 1) * viewWidth;
		totalHeight = (ceilDiv(map.height, viewHeight) + 1) * viewHeight;
		updater.reset();
		cache.clear();
		fetchTarget = null;
		locked = false;
	}

	public synchronized void release() {
		stopRequested = true;
		updater.reset();
		cache.clear();
		fetchTarget = null;
		pending = false;
	}

	/** Waits until the blocks asked for have been loaded. */
	public void commit() {
		updater.waitIfBusy();
	}

	public boolean isLoading() {
		return !updater.isIdle();
	}

	public boolean hasPending() {
		return pending;
	}

	/**
	 * True when a block of the view at left, top is not loaded yet; with load set, those blocks
	 * are queued for loading.
	 */
	public boolean needsReload(int left, int top, boolean load) {
		boolean missing = false;
		int col0 = floorDiv(left, viewWidth);
		int row0 = floorDiv(top, viewHeight);
		if (load && !blocking) {
			// the queue holds the blocks of the latest view only
			updater.reset();
		}
		for (int col = col0; col <= col0 + 1; col++) {
			for (int row = row0; row <= row0 + 1; row++) {
				if (!cache.contains(col, row)) {
					missing = true;
					if (load && !blocking) {
						updater.requestLoad(col, row);
					}
				}
			}
		}
		if (missing && load && !blocking) {
			startLoad();
		}
		return missing;
	}

	/**
	 * The parts of the (at most four) blocks that the view at left, top shows, in the kinds 0 to 3
	 * that ImageSlot.layoutCells places. A missing block is loaded now in blocking mode; otherwise
	 * its slot stays without image until the updater has loaded it.
	 */
	public ImageSlot[] loadTiles(int left, int top, ImageSlot[] previous) {
		int col0 = floorDiv(left, viewWidth);
		int row0 = floorDiv(top, viewHeight);
		int x0 = left - col0 * viewWidth;
		int y0 = top - row0 * viewHeight;
		ImageSlot[] slots = new ImageSlot[4];
		boolean missing = false;
		updater.reset();
		for (int kind = 0; kind < 4; kind++) {
			int col = col0 + (kind & 1);
			int row = row0 + (kind >> 1);
			ImageSlot slot = new ImageSlot(cache.get(col, row), col, row);
			slot.kind = kind;
			slot.x = (kind & 1) == 0 ? x0 : 0;
			slot.y = (kind >> 1) == 0 ? y0 : 0;
			slot.width = (kind & 1) == 0 ? viewWidth - x0 : x0;
			slot.height = (kind >> 1) == 0 ? viewHeight - y0 : y0;
			slots[kind] = slot;
			if (slot.image == null && slot.width > 0 && slot.height > 0) {
				if (blocking || !nonBlocking) {
					try {
						slot.image = fetch(col, row, true, null);
						if (slot.image == null) {
							drawTile(col, row, false, fastMode);
							slot.image = cache.get(col, row);
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} else {
					cache.addPending(slot);
					updater.requestLoad(col, row);
					missing = true;
				}
			}
		}
		ImageSlot.layoutCells(slots, viewWidth, viewHeight, 0, 0, false);
		fetchTarget = slots;
		pending = missing;
		cache.evictOutside(col0, row0);
		if (missing) {
			startLoad();
		}
		return slots;
	}

	/** Also while a load runs: the blocks asked for meanwhile are loaded by a run after it. */
	private void startLoad() {
		stopRequested = false;
		updater.startLoad();
	}

	/**
	 * The image of block col, row: from the cache, or drawn from the tile files. With remote set,
	 * tiles of online maps are downloaded, and null is returned when a tile of the block lying on
	 * the map could not be had (drawTile then draws what there is). A new image is cached and put
	 * into the target slots that show its block.
	 */
	BitmapImage fetch(int col, int row, boolean remote, ImageSlot[] target) {
		BitmapImage image = cache.get(col, row);
		if (image == null) {
			image = drawBlock(col, row, remote, remote);
			if (image != null) {
				cache.put(col, row, image);
			}
		}
		if (image != null && target != null) {
			for (int i = 0; i < target.length; i++) {
				if (target[i] != null && target[i].matches(col, row)) {
					target[i].image = image;
				}
			}
			notifyChanged();
		}
		return image;
	}

	/**
	 * Draws block col, row from whatever tiles are there and caches it, so a block with missing
	 * tiles is shown with white gaps instead of waiting.
	 */
	void drawTile(int col, int row, boolean remote, boolean fast) throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		if (!cache.contains(col, row)) {
			BitmapImage image = drawBlock(col, row, remote, false);
			cache.put(col, row, image);
			ImageSlot[] target = fetchTarget;
			if (target != null) {
				for (int i = 0; i < target.length; i++) {
					if (target[i] != null && target[i].matches(col, row)) {
						target[i].image = image;
					}
				}
			}
			notifyChanged();
		}
	}

	/**
	 * Block col, row drawn from the map's tiles. With complete set, null is returned as soon as a
	 * tile on the map is missing; blocks beyond the map get the placeholder.
	 */
	private BitmapImage drawBlock(int col, int row, boolean remote, boolean complete) {
		int blockLeft = col * viewWidth;
		int blockTop = row * viewHeight;
		int tileWidth = tiled && details.tiledWidth > 0 ? details.tiledWidth : map.width;
		int tileHeight = tiled && details.tiledHeight > 0 ? details.tiledHeight : map.height;
		int columns = ceilDiv(map.width, tileWidth);
		int rows = ceilDiv(map.height, tileHeight);
		int firstX = Math.max(0, floorDiv(blockLeft, tileWidth));
		int firstY = Math.max(0, floorDiv(blockTop, tileHeight));
		int lastX = Math.min(columns - 1, floorDiv(blockLeft + viewWidth - 1, tileWidth));
		int lastY = Math.min(rows - 1, floorDiv(blockTop + viewHeight - 1, tileHeight));
		if (firstX > lastX || firstY > lastY) {
			if (placeholder == null) {
				placeholder = BitmapUtil.createWhiteBitmap(viewWidth, viewHeight);
			}
			return placeholder;
		}
		BitmapImage block = BitmapUtil.createWhiteBitmap(viewWidth, viewHeight);
		CanvasPainter g = block.getCanvas();
		int flags = (map.isPackFile() ? 2 : 0) | (remote ? 0x10 : 0);
		for (int ty = firstY; ty <= lastY; ty++) {
			for (int tx = firstX; tx <= lastX; tx++) {
				BitmapImage tile = null;
				try {
					PackEntryStream in = PackFileDatabase.open(map.getTileName(tx, ty),
							details.getLocalPath(tx, ty), map.createLoader(keys), flags, details.mapVersion, null);
					if (in != null) {
						tile = fastMode ? BitmapUtil.decodeSampled(in, 2) : BitmapUtil.decodeStream(in);
					}
				} catch (Exception e) {
					Logger.logErrorWithTrace(GermanUiStrings.LoadImageError, e);
				}
				if (tile == null) {
					if (complete) {
						block.recycle();
						return null;
					}
					continue;
				}
				int x = tx * tileWidth - blockLeft;
				int y = ty * tileHeight - blockTop;
				if (fastMode) {
					g.drawTexture(tile, x, y, tile.getWidth() * 2, tile.getHeight() * 2, true);
				} else {
					g.drawImageAnchored(tile, x, y, 20);
				}
				tile.recycle();
			}
		}
		return block;
	}

	/** A block waited for has arrived: the views redraw. */
	@Override
	public void notifyChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			((ViewComponent) listeners.elementAt(i)).requestRedraw();
		}
	}

	private static int floorDiv(int a, int b) {
		return b <= 0 ? 0 : Math.floorDiv(a, b);
	}

	private static int ceilDiv(int a, int b) {
		return b <= 0 ? 0 : (a + b - 1) / b;
	}
}
