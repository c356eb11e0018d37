/*
 * Displays a tiled map layer: it keeps a requested scroll offset, asks a TileGrid for the image
 * slots covering it and paints them on a CanvasPainter turned by the current compass mode, with a
 * centre cross, edge markers and an optional arrow toward a target. Drags and direction keys
 * become a new screen position handed to scrollTo. setAnchor stores the requested offset in
 * offsetX3/offsetY3 and calls run. run either posts itself to the UI thread when the grid needs a
 * reload, or calls updateOffset, which loads the slots inside a synchronized block. Reloads take
 * the static LoadingLock that draw also tries, so a frame is not painted from slots being rebuilt.
 * The updating, moving and rebuilding flags carry the progress of one offset change across these
 * calls.
 */
package unnamed;

public class MapView extends MapView2 implements ViewComponent, StringListener, Runnable {

    /**
     * Holds one point while rotateCoords transforms it in drawArrow, so no array is allocated per
     * point.
     */
    private int[] scratchPoint = new int[2];
    /**
     * Returned by rotateTileCoords and overwritten on each call, so callers must read it before
     * the next call.
     */
    private float[] scratchFloats = new float[2];
    private int zoomStep = 1;
    /**
     * Checked in run: while false, run still applies the offset but neither posts itself, signals
     * state changes nor triggers the automatic next-map switch.
     */
    private boolean running = true;
    /**
     * Off-screen image that renderTiles paints into when it gets no canvas; it is recreated when
     * its size no longer matches screen size divided by the scale, and recycled in finalize.
     */
    private BitmapImage cachedBitmap = null;
    /**
     * One enlarged row (image width times zoom) for the software path of drawCachedTiles; it is
     * reallocated together with cacheBuffer.
     */
    private int[] cacheInts = null;
    /**
     * One source row read from the rendered image before it is enlarged into cacheInts.
     */
    private int[] cacheBuffer = null;
    /**
     * Last pointer position used by dragTo; -1 means none yet, so the first drag after
     * mousePressed starts from its own point and moves by zero.
     */
    private int lastDragX = -1;
    private int lastDragY = -1;
    /**
     * Quarter-turn rotations about the screen centre, built in the constructor from the screen
     * size at that time and used by rotateTileCoords.
     */
    private AffineMatrix rotate90 = new AffineMatrix();
    private AffineMatrix rotate180;
    private AffineMatrix rotate270;
    /**
     * Static, so all instances share it: updateOffset acquires it before dropping the slots for a
     * reload, and draw skips a full frame when it cannot get it.
     */
    private static final LoadingLock renderLock = new LoadingLock();   

    /**
     * Slots from tileGrid.loadTiles; null before the first load, after reset and while a reload
     * rebuilds them, so draw and renderTiles read it into a local first.
     */
    private ImageSlot[] tiles; 

    /**
     * Scroll step built up by nextFrameStep for repeated key moves: it restarts at 2 after a pause
     * over one second and grows by 2 per call up to 32.
     */
    private int frameRate;
    
    /**
     * Last direction key given to handleKey, or -1 for an unhandled key; draw passes it to
     * drawScaledCross while arrowEnabled is set.
     */
    private int arrowType;
    /**
     * Target in map pixel coordinates; drawArrow subtracts getLeft/getTop to place it, and draw
     * only draws the arrow when both coordinates are above zero.
     */
    private int targetX;
    private int targetY;
    /**
     * Time of the last step counted by nextFrameStep; it is not advanced while isRotatable reports
     * true.
     */
    private long lastFrameTime;
    
    /**
     * Set by run when it posts itself to the UI thread and cleared once that pass applies the
     * offset; only while it is set may updateOffset rebuild the slots under renderLock.
     */
    private boolean moving;
    /**
     * True from taking renderLock until loadTiles returns; dragTo does not move while it is set.
     */
    private boolean rebuilding;
    /**
     * Set by setAnchor while an offset is applied; further setAnchor calls return false and
     * handleKey returns -1 until run, updateOffset, mouseReleased or viewSizeChanged clear it.
     */
    private boolean updating;
    /**
     * When set, drawArrow draws even while the target lies on screen.
     */
    private boolean showTarget;
    /**
     * Chooses a circle toward the target in drawArrow instead of the arrow with distance label.
     */
    private boolean rawTarget;
    /**
     * Mirrors the "map next" property, read in accept.
     */
    private boolean autoNext;
    /**
     * Set by run while the view is away from the edge; flushNext signals state 4 only when it is
     * set, then clears it.
     */
    private boolean nextPending;
    
    /**
     * While set, draw skips frames until every slot has an image, then clears it.
     */
    public boolean tilesDirty;
    
    /**
     * Requested top-left offset stored by setAnchor; updateOffset keeps a coordinate only while
     * offset plus screen size stays below the grid total.
     */
    public int offsetX3;
    public int offsetY3;
    
    /**
     * Set by any handled direction key; draw then passes arrowType to the cross instead of 0.
     */
    public boolean arrowEnabled;    
    /** Set while the layer shows a zoom animation instead of the tiles. */
    public boolean busy;
    /**
     * Details of activeMap, reread on reload and on resize; its scale factors turn map xy points
     * into pixels.
     */
    public MapDetails mapInfo;
    /**
     * Drawn instead of the map while there are no slots, enabled only for the duration of that
     * draw.
     */
    private InputHandler overlay;
    private TileGrid tileGrid;
		
	/**
	 * Builds the rotation matrices, registers the "map next" property with this view as its
	 * listener, sizes the tile view from the map shape and creates the grid with this view as
	 * listener.
	 */
	public MapView(ProgressListener progressListener, MapDescriptor descriptor, InputHandler inputHandler) {
		super(progressListener, descriptor);
		
		// Each rotation turns about the screen centre, so rotateTileCoords can move a slot corner
		// to its place after a quarter turn.
		rotate90.rotate((float)Math.toRadians(90), screenWidth / 2, screenHeight / 2);
		this.rotate180 = new AffineMatrix();
		this.rotate180.rotate((float)Math.toRadians(180), screenWidth / 2, screenHeight / 2);
		this.rotate270 = new AffineMatrix();
		this.rotate270.rotate((float)Math.toRadians(270), screenWidth / 2, screenHeight / 2);

        this.activeMap = descriptor;		
        this.mapInfo = this.activeMap.getDetails();
        
        int width = screenWidth;
        int height = screenHeight;

        if (DeviceInfo2.isVendor(1)) {
        }

        PropertyManager.getInstance().defineProperty("map next", String.valueOf(false),
                new FormField(16, 2, 2,
                        GermanUiStrings.AutoMapSwitchLabel,
                        GermanUiStrings.AutoMapSwitchDescription, FormField.NO_VALIDATOR, this));
        // Reading the property right after defining it loads autoNext from the stored value, with
        // false as the default.
        this.accept("map next");
		
		this.overlay = inputHandler;
		int tileWidth;
        int tileHeight;
		// A square tiled map gets a square view whose side is the longer screen edge, e.g. a
		// 480×800 screen gives 800×800, so a quarter turn of the screen still lies inside it; only
		// then is rotation enabled, otherwise the view matches the screen.
		if(this.mapInfo.tiledWidth == this.mapInfo.tiledHeight) {
			if(height > width) {
				tileHeight = height;
                tileWidth = height;
			} else {
				tileHeight = width;
                tileWidth = width;
			}

            MapView.rotationEnabled = true;
		} else {
            MapView.rotationEnabled = false;
			tileHeight = height;
            tileWidth = width;
		}

		CompassHeading.setMode(0);
		// A map counts as tiled when it has a nonzero column or row count; non-blocking loading is
		// used only for tiled maps while "map blocking" is off.
		boolean tiled = this.mapInfo.tiledColumns != 0 || this.mapInfo.tiledRows != 0;
		this.tileGrid = new TileGrid(tileWidth, tileHeight, tiled, !PropertyManager.getInstance().getBoolean("map blocking") && tiled, descriptor);
		this.tileGrid.addListener(this);
        wrapEnabled = this.tileGrid.wrapMode != 0;
		CompassHeading.setActiveLevel(0);

		// Created at full screen size; renderTiles replaces it when it needs another size.
		this.cachedBitmap = ImageBuffer.createImage(MapView.screenWidth, MapView.screenHeight, false);
	}
	
	@Override
	public void release() {
		this.tileGrid.release();
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		this.release();
				
		// The bitmap is recycled unless it has been recycled already.
		if(this.cachedBitmap != null && this.cachedBitmap.bitmap != null && !this.cachedBitmap.bitmap.isRecycled()) {
			this.cachedBitmap.recycle();
		}

		this.cachedBitmap = null;
		this.cacheBuffer = null;
		this.cacheInts = null;
	}

	/**
	 * Switches to another map: reset clears offsets, slots and the grid, then the new map's
	 * details size the view as the constructor does, the grid is reconfigured, and a given
	 * geoPoint becomes the screen centre.
	 */
	public synchronized void reload(MapDescriptor mapInfo,int compassMode,Coordinate geoPoint) {
        MapView.centeredMode = false;
		this.reset();
		this.activeMap = mapInfo;
		this.mapInfo = this.activeMap.getDetails();
		// The map is never taken as smaller than the screen, e.g. a map 300 high on an 800-high
		// screen counts as 800.
		mapHeight = mapInfo.height < screenHeight?screenHeight:mapInfo.height;
		mapWidth = mapInfo.width < screenWidth?screenWidth:mapInfo.width;
        if(this.mapInfo.tiledWidth == this.mapInfo.tiledHeight) {
			if(screenHeight > screenWidth) {
				this.tileGrid.viewWidth = screenHeight;
				this.tileGrid.viewHeight = screenHeight;

			} else {
				this.tileGrid.viewWidth = screenWidth;
				this.tileGrid.viewHeight = screenWidth;
			}

            MapView.rotationEnabled = true;
		} else {
            MapView.rotationEnabled = false;
			this.tileGrid.viewWidth = screenWidth;
			this.tileGrid.viewHeight = screenHeight;
		}

		CompassHeading.setMode(compassMode);
		boolean tiled = this.mapInfo.tiledColumns != 0 || this.mapInfo.tiledRows != 0;
		this.tileGrid.configure(tiled, !PropertyManager.getInstance().getBoolean("map blocking") && tiled, mapInfo);
		this.tileGrid.addListener(this);
        MapView.wrapEnabled = this.tileGrid.wrapMode != 0;

		if(geoPoint != null) {
			// Map xy is scaled to pixels and half the screen is subtracted so the point lands in
			// the middle, e.g. pixel x 1000 with halfWidth 240 gives left 760.
			int[] pixels = this.activeMap.toXyPoint(geoPoint);
            int pixelX = (int) (pixels[0] * this.mapInfo.scaleX);
            int pixelY = (int) (pixels[1] * this.mapInfo.scaleY);
            super.setAnchor(pixelX - halfWidth, pixelY - halfHeight);
		}

	}
	
	@Override
	public synchronized void viewSizeChanged(int newWidth, int newHeight)
    {
        if(this.activeMap != null)
        {
            if(screenWidth == newWidth && screenHeight == newHeight)
            {
            }
            else
            {
                this.mapInfo = this.activeMap.getDetails();
                // Read before updateMapBounds changes the screen size, so the old position can be
                // restored afterwards.
                int left = getScreenX();
                int top = getScreenY();
                this.updateMapBounds(newWidth, newHeight, this.activeMap);

                if(this.mapInfo.tiledWidth == this.mapInfo.tiledHeight)
                {
                    if(screenHeight > screenWidth)
                    {
                        this.tileGrid.viewWidth = screenHeight;
                        this.tileGrid.viewHeight = screenHeight;

                    } else
                    {
                        this.tileGrid.viewWidth = screenWidth;
                        this.tileGrid.viewHeight = screenWidth;
                    }

                    MapView.rotationEnabled = true;
                } else
                {
                    MapView.rotationEnabled = false;
                    this.tileGrid.viewWidth = screenWidth;
                    this.tileGrid.viewHeight = screenHeight;
                }

                // Only non-square grids are checked; a square grid is sized from the screen above.
                if(this.tileGrid.maxHeight != this.tileGrid.maxWidth)
                {
                    if(this.tileGrid.maxHeight < this.tileGrid.viewHeight || this.tileGrid.maxWidth < this.tileGrid.viewWidth)
                    {
                        this.updating = false;
                        throw new IllegalArgumentException(GermanUiStrings.CurrentMapDisplaySizeMessage);
                    }
                }

                // Failures while resizing or moving are logged, and updating is cleared on every
                // outcome.
                try
                {
                    this.tileGrid.resize(this.tileGrid.viewWidth, this.tileGrid.viewHeight, false);
                    this.tryMoveTo(left, top);
                } catch (Exception ex)
                {
                    Logger.showError(GermanUiStrings.SetMapAnchorRetryError, ex);
                } finally
                {
                    this.updating = false;
                }
            }
        }
    }

	@Override
	public void requestRedraw() {
        this.onStateChanged(1);
	}
	
	@Override
	public synchronized void accept(String key) {
		if(key.equals("map rotation")) {
			CompassHeading.setForceOn(PropertyManager.getInstance().getInt(key) != 0);
		} else if(key.equals("map blocking")) {
			this.tileGrid.setBlocking(PropertyManager.getInstance().getBoolean(key));
        } else if(key.equals("map next")) {
            this.autoNext = PropertyManager.getInstance().getBoolean(key);
        }

	}
	
	/**
	 * Scrolls to the point with retries and, when keepBlocks is set, commits the grid afterwards.
	 */
	public void settleTarget(int x, int y, boolean keepBlocks) throws InterruptedException {
		this.scaleCoord(x, y);
        if(keepBlocks) {
            this.tileGrid.commit();
        }

	}
	
	/**
	 * Tries scrollTo up to 40 times, sleeping 50 ms after each failure, so it gives up after about
	 * 2 seconds without reporting it; an interrupt ends the wait with InterruptedException.
	 */
	public void scaleCoord(int x, int y) throws InterruptedException {
		boolean success = false;

		for(int i = 0; i < 40 && !success; ++i) {
			success = this.scrollTo(x, y, true);
			if(!success) {
				Thread.sleep(50L);
			}
		}

	}
	
	@Override
	public int[] toPixels(Coordinate geoPoint) {
        int[] pixels = null;
        if(geoPoint != null && this.activeMap != null) {
            pixels = this.activeMap.toXyPoint(geoPoint);
            int pixelX = (int) (pixels[0] * mapInfo.scaleX);
            int pixelY = (int) (pixels[1] * mapInfo.scaleY);
            this.scrollTo(pixelX, pixelY, false);
        }

        return pixels;
    }
	
	/**
	 * Moves with the false flag, unlike scaleCoord which passes true.
	 */
	public boolean tryMoveTo(int x, int y) {
        boolean success = this.scrollTo(x, y, false);
        return success;
    }
	
	/**
	 * Sets a target shown as an arrow only while it lies off screen.
	 */
	public void setTargetOffset(int targetX, int targetY) {
        this.onMoved(targetX, targetY, false);
	}

    @Override
    public void onMoved(int targetX, int targetY, boolean showMarker) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.showTarget = showMarker;
        this.rawTarget = false;
    }

	
	/**
	 * Like onMoved, but rawCoordinates selects the circle form in drawArrow.
	 */
	public void setTarget(int targetX, int targetY, boolean showMarker, boolean rawCoordinates) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.showTarget = showMarker;
		this.rawTarget = rawCoordinates;
	}
	
	/**
	 * Tells whether moving to the offset needs a grid reload; false while the grid is locked. A
	 * coordinate that would pass the grid total falls back to offsetX3/offsetY3.
	 */
	public boolean canScrollBy(int deltaX, int deltaY) {
		boolean canScroll = false;
		if(!this.tileGrid.locked) {
            int currentX = this.offsetX3;
            int currentY = this.offsetY3;
            int scrolledWidth = screenWidth + deltaX;
            int scrolledHeight = screenHeight + deltaY;
            if(scrolledWidth >= this.tileGrid.totalWidth) {
                deltaX = currentX;
            }

            if(scrolledHeight >= this.tileGrid.totalHeight) {
                deltaY = currentY;
            }

			// With rotation, halfDiff comes off the screen's shorter axis and the result is
			// clamped at 0, e.g. halfDiff 160: delta 100 gives 0, delta 300 gives 140.
			if(MapView.rotationEnabled) {
                if (screenHeight > screenWidth) {
                    deltaX = deltaX > halfDiff ? deltaX - halfDiff : 0;
                } else {
                    deltaY = deltaY > halfDiff ? deltaY - halfDiff : 0;
                }
            }

			canScroll = this.tileGrid.needsReload(offsetX + deltaX, offsetY + deltaY, false);
		}

		return canScroll;
	}
	
	/**
	 * Posts a map event for the active map at the current anchor.
	 */
	public static void redrawAll() {
		MapView.postMapEvent(activeMap, activeMap.mapIndex, anchorX, anchorY);
	}
	
	/**
	 * Asks PlayTimer whether the anchor is blocked and, when NavigationLayer2 reports the cache
	 * changed, shows the route through the UI with that blocked flag.
	 */
	public static void postMapEvent(GameStateProvider mapInfo, int mapIdx, int anchorX, int anchorY) {
        boolean clipMode = PlayTimer.isAnchorBlocked(mapInfo, mapIdx, anchorX, anchorY);
        if (NavigationLayer2.updateCache(mapInfo, clipMode)) {
            AppState.getInstance().getUi().showRoute(new ByteHolder[]{TileKeys.NET_KEY_1, activeMap.getBoard()}, PlayTimer.describe(), clipMode);
        }
    }
	
	@Override
	public boolean setAnchor(int left, int top) {
		boolean accepted = true;
		if(!this.updating) {
			this.updating = true;
            this.offsetX3 = left;
            this.offsetY3 = top;
			this.run();
		} else {
			accepted = false;
		}

		return accepted;
	}
	
	/**
	 * Applies offsetX3/offsetY3: inside the synchronized block it clamps them, turns them into
	 * grid coordinates and loads the slots, then hands the offset to the parent outside the block;
	 * the finally step releases renderLock and clears rebuilding and updating.
	 */
	private void updateOffset(int left, int top) {

		try {
			synchronized(this) {
				int tempX;
				int tempY;
				// The offset is only taken once it matches the tile key; after that every offset is accepted.
				if(MapView.centeredMode || (left ^ top) == MapView.tileKey) {
                    MapView.centeredMode = true;
                    // A coordinate is kept only while offset plus screen size stays below the grid
                    // total, e.g. grid width 2000 and screen 480: left 1500 (1980) is kept, left
                    // 1600 (2080) keeps the previous value.
                    tempX = screenWidth + left;
                    tempY = screenHeight + top;
					if(tempX < this.tileGrid.totalWidth) {
						this.offsetX3 = left;
					}

					if(tempY < this.tileGrid.totalHeight) {
						this.offsetY3 = top;
					}

					// With rotation, halfDiff comes off the shorter screen axis; when
					// rotationAmount is 0 and the parent offset on that axis is negative, that
					// coordinate becomes 0.
					if(MapView.rotationEnabled) {
                        if (screenHeight > screenWidth) {
                            left = this.offsetX3 - halfDiff;
                            if (rotationAmount == 0 && this.offsetX < 0) {
                                left = 0;
                            }

                            top = this.offsetY3;
                        } else {
                            top = this.offsetY3 - halfDiff;
                            if(rotationAmount == 0 && this.offsetY < 0) {
                                top = 0;
                            }
                            left = this.offsetX3;
                        }
                    } else {
                        left = this.offsetX3;
                        top = this.offsetY3;
					}

					// Only during a move that needs a reload: renderLock is taken and the old
					// slots dropped, so draw skips full frames while loadTiles builds a new array.
					if(this.moving && this.tileGrid.needsReload(this.offsetX + left, this.offsetY + top, true)) {
						renderLock.acquire(this);
						this.rebuilding = true;
						this.tiles = null;
					}
					
					int scrolledLeft = this.offsetX + left;
					int scrolledTop = this.offsetY + top;

                    // The previous array is handed back so the grid can fill it again.
                    this.tiles = this.tileGrid.loadTiles(left + this.offsetX, top + this.offsetY, this.tiles);
					
					this.rebuilding = false;
				}
			}

			super.setAnchor(this.offsetX3, this.offsetY3);
		} catch (Exception ex) {
			// Rethrown after the finally block has released the lock and cleared the flags.
			throw ex;
		} finally {
			renderLock.release(this);
			this.rebuilding = false;
			this.updating = false;
		}

	}
	
	/**
	 * Returns to an empty state: offsets 0, no slots or map, grid released, AppState
	 * reinitialised, zoom 1 and the render cache dropped; getGeoPoint and toPixels then return
	 * null until reload sets a map.
	 */
	public synchronized void reset() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.tiles = null;
		this.mapInfo = null;
		this.activeMap = null;
		if(this.tileGrid != null) {
			this.tileGrid.release();
		}

		AppState.initialize();
		this.setZoomLevel(1);
		this.clearCache();
	}
	
	public synchronized boolean hasTiles() {
		return this.tiles != null;
	}
	
	/**
	 * Hook with an empty body; this class sends 1 after a plain update or requestRedraw, 2 when a
	 * move is posted to the UI thread, 3 when that move completes and 4 from flushNext.
	 */
	public void onStateChanged(int state) {
		;
	}
	
	@Override
	public boolean isRotatable() {
		return this.rebuilding;
	}
	
	/**
	 * Returns tileGrid.isLoading.
	 */
	public boolean isGridReady() {
		return this.tileGrid.isLoading();
	}
	
	/**
	 * Hands deltaX on as the direction key and deltaY as keyData, with the accelerating step from
	 * nextFrameStep.
	 */
	public int dragDelta(int deltaX, int deltaY) {
		return this.handleKey(deltaX, deltaY, this.nextFrameStep());
	}
	
	/**
	 * Turns pointer motion into a scroll. The throttled form moves only when no update or rebuild
	 * runs and the pointer has moved more than 16 by distanceSquared; the unthrottled form moves
	 * each time. It returns true whenever it moved, even if the move threw.
	 */
	private boolean dragTo(int x, int y, boolean throttled) {
		boolean moved = false;
		if(this.lastDragX < 0) {
			this.lastDragX = x;
		}

		if(this.lastDragY < 0) {
			this.lastDragY = y;
		}

		if(!throttled || !this.updating && !this.rebuilding && 16 < MathUtils.distanceSquared(this.lastDragX, this.lastDragY, x, y)) {
			// A single move is capped at a tenth of the longer screen side, e.g. 800 gives 80; a
			// screen under 10 pixels uses 100.
			int maxStep = screenHeight > screenWidth?screenHeight / 10:screenWidth / 10;
			if(maxStep == 0) {
				maxStep = 100;
			}

			int screenX = this.getScreenX();
			int screenY = this.getScreenY();
			int deltaX;
			int deltaY;
			// Mode 0 moves against the finger, mode 3 with it, modes 5 and 6 swap the axes, and
			// other modes do not move.
			switch(CompassHeading.getMode()) {
			case 0:
				deltaX = (x - this.lastDragX) * -1;
				deltaY = (y - this.lastDragY) * -1;
				break;
			case 1:
			case 2:
			case 4:
			default:
				deltaX = 0;
				deltaY = 0;
				break;
			case 3:
				deltaX = 1 * (x - this.lastDragX);
				deltaY = 1 * (y - this.lastDragY);
				break;
			case 5:
				deltaY = 1 * (x - this.lastDragX);
				deltaX = (y - this.lastDragY) * -1;
				break;
			case 6:
				deltaY = (x - this.lastDragX) * -1;
				deltaX = 1 * (y - this.lastDragY);
			}

			// Dividing by zoom keeps the map under the finger, e.g. mode 0 at zoom 2 dragging x
			// from 100 to 300 gives -200/2 = -100, clamped to -80.
			int zoomLevel = this.getZoomLevel();
			deltaX /= zoomLevel;
			deltaY /= zoomLevel;
			if(deltaX > maxStep) {
				deltaX = maxStep;
			} else if(deltaX < -maxStep) {
				deltaX = -maxStep;
			}

			if(deltaY > maxStep) {
				deltaY = maxStep;
			} else if(deltaY < -maxStep) {
				deltaY = -maxStep;
			}

			screenX += deltaX;
			screenY += deltaY;
            // The last point is stored before moving, so a failed move does not repeat the same
            // delta.
            this.lastDragX = x;
            this.lastDragY = y;

			try {
                this.tryMoveTo(screenX, screenY);
            } catch (Exception ex) {
            }

            moved = true;
		}

		return moved;
	}
	
	@Override
	public boolean handleDrag(int x, int y) {
		// Throttled, so rapid drag events do not queue moves while an update is running.
		return this.dragTo(x, y, true);
	}
	
	@Override
	public boolean mouseReleased(int x, int y) {
        // Clearing updating first lets setAnchor accept the final position even if the previous
        // update had not finished.
        this.updating = false;
        return this.dragTo(x, y, false);
    }
	
	@Override
	public boolean mousePressed(int x, int y) {
		// Makes the next drag start from its own point.
		this.lastDragX = -1;
		this.lastDragY = -1;
		return true;
	}
	
	public void setListener(MapBundle bundle) {
		;
	}
	
	/**
	 * Moves the view one step in the direction of key 1, 2, 5 or 6 after remapping it for the
	 * compass mode; returns -1 while updating or when step is -1, 0 for an unhandled key, and 1
	 * otherwise even if the move failed.
	 */
	public int handleKey(int key, int keyData, int step) {
		// The initial values are results for some cases: key 1 in mode 5 and key 5 in mode 3 keep
		// moveDirection 2, and key 2 in mode 3 keeps rotatedKey 5.
		int rotatedKey = 5;
		int moveDirection = 2;
		int result = 1;
		if(this.updating) {
			result = -1;
		} else {
            this.arrowType = key;
			if(step != -1) {
				int modeKey = CompassHeading.getMode();
				int movementX = this.getScreenX();
				int movementY = this.getScreenY();
                this.arrowType = key;
				// Map the pressed direction onto the current compass rotation.
				switch(key) {
				case 1:
					switch(modeKey) {
					case 3:
						moveDirection = 6;
						break;
					case 5:
						break;
					case 6:
						moveDirection = 5;
						break;
					default:
						moveDirection = key;
						break;
					}

					this.arrowEnabled = true;
					break;
				case 2:
					switch(modeKey) {
					case 3:
						break;
					case 5:
						rotatedKey = 6;
						break;
					case 6:
						rotatedKey = 1;
						break;
					default:
						rotatedKey = key;
						break;
					}

					this.arrowEnabled = true;
					moveDirection = rotatedKey;
					break;
				case 5:
					switch(modeKey) {
					case 3:
						break;
					case 5:
						moveDirection = 1;
						break;
					case 6:
						moveDirection = 6;
						break;
					default:
						moveDirection = key;
						break;
					}

					this.arrowEnabled = true;
					break;
				case 6:
					switch(modeKey) {
					case 3:
						key = 1;
						break;
					case 5:
						key = 5;
						break;
					case 6:
						key = 2;
						break;
					default:
						break;
					}

					this.arrowEnabled = true;
					moveDirection = key;
					break;
                default:
                    this.arrowType = -1;
                    return 0;
				}

                // Direction 1 moves up, 2 left, 5 right and 6 down by step pixels, e.g. key 1 in
                // mode 3 becomes 6 and adds step to y.
                switch(moveDirection) {
                    case 1:
                        movementY -= step;
                        break;
                    case 2:
                        movementX -= step;
                        break;
                    case 5:
                        movementX += step;
                        break;
                    case 6:
                        movementY += step;
                        break;
                    default:
                        return 0;
                }

				try {
                    this.tryMoveTo(movementX, movementY);

                } catch (Exception ex) {
                }
			} else {
				result = -1;
			}
		}

		return result;
	}

    /**
     * Lets callers mark or clear a running move before run; while set, run does not post itself
     * again.
     */
    public void setMoving(boolean moving) {
        this.moving = moving;
    }
	
	@Override
	public void onLayout() {
        this.run();
	}
	
	/**
	 * Applies the requested offset in one or two passes: when a reload is needed and no move runs,
	 * it marks moving, signals 2 and posts itself to the UI thread; that second pass, with moving
	 * set, calls updateOffset, signals 3 and clears moving.
	 */
	public void run() {

		try {
			if(this.running && !this.moving && this.canScrollBy(this.offsetX3, this.offsetY3)) {
				this.moving = true;
				this.onStateChanged(2);
                GameMain.runOnUi(this);
			} else {
				this.updateOffset(this.offsetX3, this.offsetY3);
				this.updating = false;
				if(this.running) {
					if(this.moving ) {
						this.onStateChanged(3);
					} else {
						this.onStateChanged(1);
					}
				}

				this.moving = false;
			}

			// Because flushNext needs nextPending, which is only set away from the edge, the
			// next-map signal fires once per arrival at an edge, not on each run while staying
			// there.
			if(this.running && this.autoNext && (this.clippedX || this.clippedY || this.offsetX3 <= 0 || this.offsetY3 <= 0)) {
				this.flushNext();
            } else {
                this.nextPending = true;
            }
        } catch (Exception ex) {
            this.updating = false;
			Logger.showError(GermanUiStrings.SetMapAnchorRetryError, ex);
		}

	}
	
	/**
	 * Signals 4 once and clears the pending mark; later calls do nothing until run sets it again.
	 */
	public void flushNext() {
		if(this.nextPending && this.autoNext) {
            this.onStateChanged(4);
            this.nextPending = false;
		}

	}
	
	@Override
	public Coordinate getGeoPoint() {
        return (anchorX == 0 && anchorY == 0) || this.activeMap == null
                ?null: this.activeMap.getCoordinate(this.getScreenX(), this.getScreenY());
   }
	
	/**
	 * Paints the slots into an image of screen size divided by scale, showing the middle of the
	 * view, e.g. 480×800 at scale 2 gives 240×400 from offset 120,200. It returns null when
	 * skipIfPending is set, slots exist and the grid has pending loads. Without a canvas it reuses
	 * cachedBitmap, which the next call overwrites.
	 */
	public BitmapImage renderTiles(int scale, int rotation, boolean skipIfPending, BitmapImage srcCanvas, boolean noRotation) {
		// Holds the compass mode, passed as the transform to drawImageRegion and layoutCells and
		// set to 0 when the canvas rotates itself.
		int tileCount = CompassHeading.getMode();
		int tileWidth = screenWidth / scale;
		int tileHeight = screenHeight / scale;
		int tileOffsetX = (screenWidth - tileWidth) / 2;
		int tileOffsetY = (screenHeight - tileHeight) / 2;
		ImageSlot[] imageSlots = this.tiles;
		if(skipIfPending && imageSlots != null && this.tileGrid.hasPending()) {
			srcCanvas = null;
		} else {
			if(srcCanvas == null) {
				if(this.cachedBitmap == null || this.cachedBitmap.getWidth() != tileWidth || this.cachedBitmap.getHeight() != tileHeight) {
					this.cachedBitmap = ImageBuffer.createImage(tileWidth, tileHeight, false);
				}

				srcCanvas = this.cachedBitmap;
			}

			CanvasPainter canvas = srcCanvas.getCanvas();
			int savedColor = canvas.getColor();
			int perspective = GameMain.pendingFlag && this.getZoomLevel() == 1?1:0;
			if(perspective != 0) {
				CanvasEffects.beginPerspective(canvas);
			}

			Scroller glCanvas = null;
			boolean rotated = false;

			// On a Scroller canvas a nonzero rotation turns the canvas by 360 minus rotation
			// instead of transforming each slot, so the per-slot mode becomes 0.
			if(!noRotation && canvas instanceof Scroller) {
				if(rotation != 0) {
					rotated = true;
					glCanvas = (Scroller)canvas;
					canvas.setSmooth(true);
					glCanvas.setSpeed(360 - rotation);
					CompassHeading.compensate = false;
					tileCount = 0;
				}
			}

			if(imageSlots != null) {
				if(!wrapEnabled && (tileCount != 0 || MapView.rotationEnabled)) {
					ImageSlot.layoutCells(imageSlots, screenWidth, screenHeight, halfDiff, tileCount, MapView.rotationEnabled);
				}

				for(int index = 0; index < imageSlots.length; ++index) {
					ImageSlot slot = imageSlots[index];
					if(slot != null) {
						if(scale != 1) {
							// The shift is computed from the current translation, so the total
							// lands at -tileOffsetX, -tileOffsetY: the first slot shifts by -120
							// and later ones by 0.
							int translateX = -tileOffsetX - canvas.getTranslateX();
							int translateY = -tileOffsetY - canvas.getTranslateY();
							canvas.translate(translateX, translateY);
						}

						if(slot.image != null) {
							if(wrapEnabled) {
								canvas.drawImageAnchored(slot.image, slot.xPosition, slot.yPosition, 0);
							} else {
								canvas.drawImageRegion(slot.image, slot.x, slot.y, slot.width, slot.height, tileCount, slot.xPosition, slot.yPosition, 0);
							}
						} else {
							// The placeholder changes the colour, so it is restored after each
							// empty slot.
							this.drawPlaceholder(canvas, slot, tileCount);
							canvas.setColor(savedColor);
						}
					}
				}
			}

			// Turns off the smoothing for a rotated canvas, or otherwise closes the perspective
			// block opened above.
			if(glCanvas != null && rotated) {
				glCanvas.setSmooth(false);
			} else if(perspective != 0) {
				CanvasEffects.endPerspective(canvas);
			}
		}

		return srcCanvas;
	}
	
	/**
	 * Builds the key-repeat step: after more than a second without a counted step it restarts at
	 * 2, otherwise it grows 2, 4, 6 and stops at 32.
	 */
	private int nextFrameStep() {
		byte frameStep = 2;
		long time = System.currentTimeMillis();
		if(time - this.lastFrameTime > 1000L) {
			this.frameRate = frameStep;
		} else if(this.frameRate < 32) {
			this.frameRate += frameStep;
		}

		if(!this.isRotatable()) {
			this.lastFrameTime = time;
		}

		return this.frameRate;
	}
	
	/**
	 * Drops the render bitmap and pixel buffers so the next render allocates fresh ones at the
	 * right size.
	 */
	private synchronized void clearCache() {
		if(this.cachedBitmap != null) {
			this.cachedBitmap = null;
			this.cacheBuffer = null;
			this.cacheInts = null;
		}

	}
	
	/**
	 * Draws the map when zoom is above 1: renderTiles paints the middle part at screen size
	 * divided by the zoom, and the software path enlarges it by repeating pixels.
	 */
	private void drawCachedTiles(CanvasPainter canvas, int scaleFactor) {
		BitmapImage image = this.renderTiles(scaleFactor, 0, false, null, true);
		if(image != null) {
			if(canvas instanceof Scroller) {
				// MapLayer2D.drawLayer has scaled this canvas by the zoom level about the screen's
				// middle, so the image goes there at its own size, not stretched to the screen.
				((Scroller)canvas).drawTexture(image, (screenWidth - image.getWidth()) / 2, (screenHeight - image.getHeight()) / 2, image.getWidth(), image.getHeight(), true);
			} else {
				int imgWidth = image.getWidth();
				int rowLength = imgWidth * scaleFactor;
				int imgHeight = image.getHeight();
				// Both buffers are reallocated when either length is wrong, e.g. zoom 2 with a
				// 240-wide image gives a 240-int source row and a 480-int output row.
				if(this.cacheInts == null || this.cacheInts.length != rowLength || this.cacheBuffer.length != imgWidth) {
					this.cacheBuffer = new int[imgWidth];
					this.cacheInts = new int[rowLength];
				}

				int row = 0;
				int canvasIdx = 0;

				// Scale each source row up by repeating pixels horizontally and rows vertically.
				while(row < imgHeight) {
					image.getPixels(this.cacheBuffer, 0, imgWidth, 0, row, imgWidth, 1);
					int outIdx = 0;

					for(int column = 0; column < imgWidth; ++column) {
						int pixel = this.cacheBuffer[column];

						for(int repeat = 0; repeat < scaleFactor; ++repeat) {
							this.cacheInts[outIdx + repeat] = pixel;
						}

						outIdx += scaleFactor;
					}

					// Each enlarged row is drawn scaleFactor times, so source row 0 at zoom 2
					// fills canvas rows 0 and 1.
					for(int line = 0; line < scaleFactor; ++line) {
						canvas.drawRgb(this.cacheInts, 0, rowLength, 0, canvasIdx + line, rowLength, 1, false);
					}

					++row;
					canvasIdx += scaleFactor;
				}
			}

		}
	}
	
	/**
	 * When rotation is disabled and the mode is 5 or 6, fills two bands halfDiff wide with colour
	 * 16777215: top and bottom on a portrait screen, left and right on a landscape one.
	 */
	public void drawGrid(CanvasPainter canvas) {
		int heading = CompassHeading.getMode();
		if(!MapView.rotationEnabled && (heading == 6 || heading == 5)) {
			canvas.setColor(16777215);
			if(screenWidth < screenHeight) {
				canvas.fillRect(0, 0, screenWidth, halfDiff);
				canvas.fillRect(0, screenHeight - halfDiff - 1, screenWidth, screenHeight);
			} else {
				canvas.fillRect(0, 0, halfDiff, screenHeight);
				canvas.fillRect(screenWidth - halfDiff, 0, screenWidth, screenHeight);
			}

		}
	}
	
	/**
	 * Draws a slot without an image as a filled rectangle with grid lines; modes 5 and 6 swap
	 * width and height because the slot lies turned by a quarter.
	 */
	private void drawPlaceholder(CanvasPainter canvas, ImageSlot imageSlot, int compassHeading) {
		int imageHeight = imageSlot.height;
		int imageWidth = imageSlot.width;
		if(compassHeading == 5 || compassHeading == 6) {
			imageHeight = imageSlot.width;
			imageWidth = imageSlot.height;
		}

		canvas.setColor(-2236963);
		canvas.fillRect(imageSlot.xPosition, imageSlot.yPosition, imageWidth, imageHeight);
		canvas.setColor(-5197648);

		// Line spacing is a 25th of the longer screen side, e.g. 800 gives 32.
		final int gridLinePlacementFactor;
        if (screenHeight > screenWidth) {
            gridLinePlacementFactor = screenHeight / 25;
        } else {
            gridLinePlacementFactor = screenWidth / 25;
        }

		int bottom = imageHeight + imageSlot.yPosition;
		int right = imageWidth + imageSlot.xPosition;
        // Lines stop half a spacing before the far edge, e.g. a slot at y 0 and 256 high gets
        // lines at 0, 32 … 224 but none at 256.
        int verticalMax = bottom - gridLinePlacementFactor / 2;

        for(int lineY = imageSlot.yPosition; lineY < verticalMax; lineY += gridLinePlacementFactor) {
			canvas.drawLine(imageSlot.xPosition, lineY, right, lineY);
		}

        int horizontalMax = right - gridLinePlacementFactor / 2;
        for(int lineX = imageSlot.xPosition; lineX < horizontalMax; lineX += gridLinePlacementFactor) {
			canvas.drawLine(lineX, imageSlot.yPosition, lineX, bottom);
		}

	}
	
	/**
	 * Turns a slot's top-left about the screen centre for modes 3, 5 and 6 and subtracts the slot
	 * size where the turn makes another corner the top-left; other modes return the position
	 * unchanged.
	 */
	public float[] rotateTileCoords(int compassHeading, ImageSlot imageSlot) {
        this.scratchFloats[0] = imageSlot.xPosition;
        this.scratchFloats[1] = imageSlot.yPosition;
		switch(compassHeading) {
		case 3:
            this.rotate180.transform(this.scratchFloats, 0, this.scratchFloats, 0, 1);
            this.scratchFloats[0] -= imageSlot.width;
            this.scratchFloats[1] -= imageSlot.height;
			break;
		case 5:
            this.rotate90.transform(this.scratchFloats, 0, this.scratchFloats, 0, 1);
            this.scratchFloats[0] -= imageSlot.width;
			break;
		case 6:
            this.rotate270.transform(this.scratchFloats, 0, this.scratchFloats, 0, 1);
            this.scratchFloats[1] -= imageSlot.height;
		}

		return this.scratchFloats;
	}
	
	@Override
	public boolean draw(CanvasPainter graphics) {
		boolean drawn = false;
		if(!renderLock.tryAcquire(graphics) && graphics.getClipTop() == 0) {
			drawn = false;
		} else {
			int mapScale = CompassHeading.getMode();
			int savedColor = graphics.getColor();
			boolean isGl = graphics instanceof Scroller;

			// Breaking out of this block skips the decorations and returns false; the finally
			// block still restores the colour and releases the lock.
			tilesReady: {
				boolean hasTiles = true;

				try {
					ImageSlot[] tiles = this.tiles;
					hasTiles = tiles != null;
					int zoomLevel = this.getZoomLevel();
					if(hasTiles) {
						if(this.tilesDirty) {
							for(int index = 0; index < tiles.length; ++index) {
								ImageSlot slot = tiles[index];
								if(slot == null || slot.image == null) {
									// Skip the frame until every tile has its image.
									break tilesReady;
								}
							}

							this.tilesDirty = false;
						}

						// Wrapped maps are drawn without compass rotation; a Scroller canvas above
						// zoom 1 takes the direct zoom-1 path.
						if(wrapEnabled) {
							mapScale = 0;
							if(isGl && zoomLevel > 1) {
								zoomLevel = 1;
								mapScale = 0;
							}
						} else if(mapScale != 0 || MapView.rotationEnabled) {
							ImageSlot.layoutCells(tiles, screenWidth, screenHeight, halfDiff, mapScale, MapView.rotationEnabled);
						}

						if(zoomLevel == 1) {
							for(ImageSlot imageSlot : tiles) {
								if(imageSlot != null && imageSlot.width > 0 && imageSlot.height > 0) {
									if(imageSlot.image != null) {
										if(wrapEnabled) {
											if(isGl) {
												graphics.drawImageAnchored(imageSlot.image, imageSlot.xPosition, imageSlot.yPosition, 0);
											} else {
												// mapScale is 0 here, so rotateTileCoords returns
												// the slot position unchanged.
												float[] rotated = this.rotateTileCoords(mapScale, imageSlot);
												graphics.drawImageRegion(imageSlot.image, imageSlot.x, imageSlot.y, imageSlot.width, imageSlot.height, mapScale, (int)rotated[0], (int)rotated[1], 0);
											}
										} else {
											graphics.drawImageRegion(imageSlot.image, imageSlot.x, imageSlot.y, imageSlot.width, imageSlot.height, mapScale, imageSlot.xPosition, imageSlot.yPosition, 0);
										}
									} else {
										this.drawPlaceholder(graphics, imageSlot, mapScale);
										graphics.setColor(savedColor);
									}
								}
							}
						} else {
							// Above zoom 1 the slots go through the enlarged render instead of
							// being drawn one by one.
							this.drawCachedTiles(graphics, zoomLevel);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					graphics.setColor(savedColor);
					renderLock.release(graphics);
				}

				if(hasTiles) {
					// The decorations are drawn only when the clip starts at the left edge.
					if(graphics.getClipLeft() == 0) {
						int cursorCenterX = halfWidth;
						int cursorCenterY = halfHeight;
						// With rotationAmount set, the cross moves along the vertical axis by the
						// parent offset, with the sign and axis chosen by compass mode.
						if(rotationAmount != 0) {
							switch(mapScale) {
								case 0:
									cursorCenterX = halfWidth;
									cursorCenterY = halfHeight - offsetY;
									break;
								case 1:
								case 2:
								case 4:
								default:
									break;
								case 3:
									cursorCenterX = halfWidth;
									cursorCenterY = halfHeight + offsetY;
									break;
								case 5:
									cursorCenterX = halfWidth;
									cursorCenterY = halfHeight - offsetX;
									break;
								case 6:
									cursorCenterX = halfWidth;
									cursorCenterY = halfHeight + offsetX;
							}
						}

						// The cross is left out while the grid is loading and is doubled at zoom
						// 4.
						if(!this.tileGrid.isLoading()) {
							int crossScale = 1;
							if(getZoomLevel() == 4) {
								crossScale = 2;
							}

							if(this.arrowEnabled) {
								MapSymbols.drawScaledCross(graphics, cursorCenterX, cursorCenterY, arrowType, crossScale);
							} else {
								MapSymbols.drawScaledCross(graphics, cursorCenterX, cursorCenterY, 0, crossScale);
							}
						}

	                    graphics.setColor(-16776961);
						// A vertical line marks a clipped x, otherwise a horizontal one, with the
						// "Ende" label 7 pixels right of and below the centre.
						if(this.clippedX || this.clippedY) {
							if(this.clippedX) {
	                            graphics.drawLine(cursorCenterX, 0, cursorCenterX, screenHeight);
							} else {
	                            graphics.drawLine(0, cursorCenterY, screenWidth, cursorCenterY);
							}

							graphics.drawText("Ende", cursorCenterX + 7, cursorCenterY + 7, 20);
						}

						if(this.targetX > 0 && this.targetY > 0) {
							this.drawArrow(graphics, cursorCenterX, cursorCenterY, isGl);
						}
					}
				} else if(this.overlay != null) {
	                boolean wasEnabled = this.overlay.isEnabled();
	                this.overlay.setEnabled(true);
	                this.overlay.draw(graphics);
	                this.overlay.setEnabled(wasEnabled);
	            } else {
					graphics.setColor(0);
	                graphics.fillRect(0, 0, this.tileGrid.viewWidth, this.tileGrid.viewHeight);
				}

				graphics.setColor(savedColor);
				return true;
			}

			drawn = false;
		}

		return drawn;
	}

    /**
     * Draws a pointer from the screen centre toward the target, only when the target is off screen
     * or showTarget is set; rawTarget draws a circle, otherwise an arrow with a distance and
     * course label.
     */
    private void drawArrow(CanvasPainter canvas, int centerX, int centerY, boolean isGl) {
        int relX = this.targetX - this.getLeft();
        int relY = this.targetY - this.getTop();
        if(relX < 0 || relX > screenWidth || relY < 0 || relY > screenHeight || this.showTarget) {
            float zoom = this.getZoomLevel();

            if(this.rawTarget) {
                canvas.setColor(MapSymbols.lineColor);
                this.scratchPoint[0] = relX;
                this.scratchPoint[1] = relY;
                if(!isGl) {
                    this.rotateCoords(this.scratchPoint);
                }

                MapSymbols.drawCircle(canvas, centerX, centerY, this.scratchPoint[0], this.scratchPoint[1], MapSymbols.penSize);
            } else {
                float dx = relX - centerX;
                float dy = relY - centerY;
                double length = Math.sqrt(dx * dx + dy * dy);
                // The arrow runs two thirds of the way to the target, capped at 0.48 of the screen
                // width over zoom, e.g. width 480 at zoom 1 with a target 600 away gives
                // min(230.4, 400) = 230.4 and a head of 23.04.
                float maxLength = (float)(screenWidth * 0.48) / zoom;
				float arrowLength = (float)Math.min(maxLength, 0.667F * length);

				// Arrows of 100 / zoom pixels or less are not drawn.
				if(length > 0.0D && arrowLength > 100.0F / zoom) {
					float dirX = dx / (float)length;
					float dirY = dy / (float)length;
					// (-dirY, dirX) is the perpendicular, used to spread the two head points to
					// either side.
					float normalX = -dirY;
					float headSize = 0.1F * maxLength;
					int[] points = new int[12];
                    points[0] = centerX;
					points[1] = centerY;
                    this.scratchPoint[0] = (int)(centerX + dirX * arrowLength);
                    this.scratchPoint[1] = (int)(centerY + dirY * arrowLength);
					if(!isGl) {
                        this.rotateCoords(this.scratchPoint);
					}

                    // The polygon runs centre, tip, one head side, tip, other head side, tip,
                    // giving six points.
                    points[2] = this.scratchPoint[0];
                    points[3] = this.scratchPoint[1];
					points[6] = this.scratchPoint[0];
					points[7] = this.scratchPoint[1];
					points[10] = this.scratchPoint[0];
					points[11] = this.scratchPoint[1];
					// Bearing from the centre to the tip, taken after the tip is rotated on a
					// non-GL canvas.
					int bearing = GeoMath.bearing(centerX, centerY, this.scratchPoint[0], this.scratchPoint[1]);
                    this.scratchPoint[0] = (int)((arrowLength - headSize) * dirX + normalX * headSize + centerX);
                    this.scratchPoint[1] = (int)((arrowLength - headSize) * dirY + dirX * headSize + centerY);
					if(!isGl) {
                        this.rotateCoords(this.scratchPoint);
					}

                    points[4] = this.scratchPoint[0];
                    points[5] = this.scratchPoint[1];
                    this.scratchPoint[0] = (int)((arrowLength - headSize) * dirX - normalX * headSize + centerX);
                    this.scratchPoint[1] = (int)((arrowLength - headSize) * dirY - headSize * dirX + centerY);
					if(!isGl) {
                        this.rotateCoords(this.scratchPoint);
					}

                    points[8] = this.scratchPoint[0];
                    points[9] = this.scratchPoint[1];
					MapSymbols.drawPolygon(canvas, points, 6, MapSymbols.lineColor, (int)(MapSymbols.penSize / zoom));

					if(this.activeMap != null) {
						Coordinate here = this.getGeoPoint();
						Coordinate target = this.activeMap.getCoordinate(this.targetX, this.targetY);
						if(here != null && target != null) {
							// Dividing by 100, rounding and dividing by 10 keeps one decimal, e.g.
							// 12345 becomes 12.3, shown with KmUnit.
							double distance = MathUtils.roundHalfUp(here.distance(target) / 100.0D) / 10.0D;
							int course = MathUtils.roundHalfUp(here.bearing(target));
                            StringBuffer label = new StringBuffer();
                            label.append(distance);
                            label.append(" ");
                            label.append(GermanUiStrings.KmUnit);
                            label.append(" ");
                            label.append(course);
                            label.append("\u00B0");
                            StringBuffer message = new StringBuffer();
                            message.append(GermanUiStrings.DistanceLabel);
                            message.append(" ");
                            message.append(label);
                            // The same text goes to the UI as a message and is drawn beside the
                            // arrow.
                            AppState.getInstance().getUi().showMessage(message.toString(), 1);
                            float labelX;
                            float labelY;
                            // Keep the label text upright when the arrow points to the left.
                            if(90 < bearing && bearing < 270) {
                                bearing += 180;
                                labelX = normalX * 0.1F + 0.1F * dirX;
                                labelY = dirX * 0.1F + dirY * 0.1F;
                            } else {
                                labelX = 0.1F * dirX - normalX * 0.1F;
                                labelY = dirY * 0.1F - dirX * 0.1F;
                            }

                            this.scratchPoint[0] = (int)(labelX * maxLength + centerX);
                            this.scratchPoint[1] = (int)(labelY * maxLength + centerY);
                            if(!isGl) {
                                this.rotateCoords(this.scratchPoint);
                            }

                            // Text size follows the screen size over zoom, e.g. (480 + 800) / 50
                            // gives 25 at zoom 1.
                            int textSize = (int)((screenWidth + screenHeight) / (50.0F * zoom));
                            CanvasEffects.drawTextAligned(canvas, label.toString(), textSize, this.scratchPoint[0], this.scratchPoint[1], bearing, 3);
                        }
                    }
                }
            }
        }

    }

	@Override
	public String toString() {
		// Fixed label for this layer, independent of the loaded map.
		return "Map";
	}
	
	@Override
	public boolean isZoomable() {
		// Always true; zoom levels above 1 are drawn through drawCachedTiles.
		return true;
	}
}
