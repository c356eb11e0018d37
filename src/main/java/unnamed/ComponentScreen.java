/*
 * Routes key and pointer input to a Vector of Screen items kept in ascending priority order,
 * offering each event from the last item down until one claims it, while paint draws the items in
 * ascending order so later ones land on top. A TweenAnimation menu screen can run over the items:
 * setScreen records it, attachScreen makes a modal one the active screen, and each paint advances
 * it and sets the modal flag. While modal, keys go to the pending screen, pointer input goes to
 * the active screen, and refresh() is suppressed. A tap is also mapped by its position in a 3x3
 * grid of zones to a game action passed to handleGameAction. onResize sets needsLayout, and the
 * next paint recomputes the zones and relays out every item.
 */
package unnamed;

import java.util.Vector;

/**
 * A view that passes key and pointer input to a priority-ordered list of
 * items and hosts an animated menu screen on top of them.
 * <p>
 * Taps outside the centre third of the view are also turned into
 * directional game actions.
 */
public class ComponentScreen
	extends BaseView implements MenuActionListener, ValueHolder, Runnable, Viewport {
	/**
	 * Shared by all instances; onMenuAction turns this item into game action -7 and any other item
	 * into -5.
	 */
	private static final MenuItem2 backItem = GameMain.menuEntry;

	private static final MenuItem2 okItem = new MenuItem2(GermanUiStrings.OkButton, 4, 2);

	/**
	 * Set when an item claims a press; later drags and releases go straight to it instead of being
	 * offered top-down.
	 */
	private Screen focusedItem;

	/**
	 * Last screen passed to setScreen; it receives key input while modal or while there are no
	 * items.
	 */
	private TweenAnimation pendingScreen;

	/**
	 * Set by paint while a live modal animation runs; it blocks refresh() and any setScreen call
	 * with a non-null screen.
	 */
	protected boolean modal;

	protected boolean showing;

	/**
	 * Set by onResize and cleared by updateZones, which paint calls before drawing.
	 */
	protected boolean needsLayout;

	/**
	 * True between onRegionPressed and the end of that gesture; meanwhile pointer presses, pointer
	 * drags and zone actions are ignored.
	 */
	protected boolean dragging;

	public int pointerX;

	public int pointerY;

	/**
	 * Makes the first onResize lay out even when the size matches the one the constructor read.
	 */
	protected boolean firstLayout = true;

    /**
     * Kept sorted by ascending priority by addItem; index itemCount - 1 is offered events first.
     */
    private Vector items;

    protected int width;
    protected int height;

    public ScaleWrapper pointerTracker;

    /**
     * Column and row boundaries at one third and two thirds of the view, used to map taps to
     * actions.
     */
    private int zoneLeft;
    private int zoneRight;
    private int zoneTop;
    private int zoneBottom;

    protected TweenAnimation activeScreen;
	/**
	 * Cached items.size(), refreshed by addItem, removeItem and clearItems; every dispatch loop
	 * bounds itself by this value.
	 */
	private int itemCount;
	/**
	 * paintLayers stops at this item, so only layers above it are drawn over an animation frame.
	 */
	private Screen commandTarget;
	private long lastClickTime;
	/**
	 * True when a press came less than 250 ms after the previous one; that press and its release
	 * are then not dispatched.
	 */
	private boolean doubleClick;

	public ComponentScreen() {
		if (this instanceof ValueFilter)
			((ValueFilter) this).setInverted(true);

		setFullScreen(GameMain.fullDisplay);
		this.items = new Vector();
		// Before the view is laid out its size may be 0, so the device screen size is used
		// instead.
		this.width = getWidth() > 0 ? getWidth() : GameMain.getDisplay().getDevice().getScreenWidth(0);
		this.height = getHeight() > 0 ? getHeight() : GameMain.getDisplay().getDevice().getScreenHeight(0);
		this.pointerTracker = new ScaleWrapper(this);

		// Example: width 240 and height 320 give columns split at 80 and 160 and rows split at 106
		// and 212.
		final int xWidth = this.width / 3;
		final int yHeight = this.height / 3;

		this.zoneLeft = xWidth;
		this.zoneRight = 2 * xWidth;

		this.zoneTop = yHeight;
		this.zoneBottom = 2 * yHeight;

		// Soft menu items exist only in the windowed mode, where onMenuAction converts them to
		// game actions.
		if (!GameMain.fullDisplay) {
			setListener(this);
			addMenuItem(backItem);
			addMenuItem(okItem);
		}
	}

	@Override
	public boolean hasCurrentItem() {
		if (null != this.items && this.items.size() > 0) {
			// Only the first, lowest-priority item is checked.
			final Object first = this.items.firstElement();

			if (first instanceof Screen)
				return ((Screen) first).getLayerValue() != null;
		}
		return false;
	}

	@Override
	public void setScreen(final Object obj) {
		// The object must be a TweenAnimation, otherwise the cast throws ClassCastException.
		setScreen((TweenAnimation) obj, false);
	}

    @Override
	public void setScreen(final Object obj, final Screen target) {
		this.commandTarget = target;
		setScreen((TweenAnimation) obj, false);
	}

    @Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public boolean hasValue() {
		return false;
	}

	/**
	 * Runs the specified menu screen. Ignored while a modal screen is active,
	 * unless the argument is null.
	 */
	public void setScreen(final TweenAnimation newScreen,
						  final boolean immediateSwitch) {
		// Passing null still gets through while modal, which clears the modal state.
		if (this.activeScreen == newScreen || this.modal && newScreen != null)
			return;

		this.modal = false;
		this.activeScreen = null;
		this.pendingScreen = newScreen;
		this.showing = immediateSwitch;

		// Only a screen that reports isModal() becomes the active screen; any other is kept as
		// pending only.
		if (null != newScreen) {
			this.pendingScreen.needsLayout = false;
			attachScreen(newScreen);
		}
	}

	/**
	 * @return the currently loaded next screen.
	 */
	public Object getPendingScreen() {
		return this.pendingScreen;
	}

	/**
	 * @return whether an active screen has been loaded.
	 */
    @Override
	public boolean hasActiveScreen() {
		return null != this.activeScreen;
	}

	/**
	 * @return whether this screen is actively displayed right now.
	 */
	public boolean isShowing() {
		return this.showing;
	}

	/**
	 * Releases all active screens.
	 */
    @Override
	public void releaseScreens() {
		this.showing = false;
		if (null != this.pendingScreen)
			this.pendingScreen.stop();
		if (null != this.activeScreen)
			this.activeScreen.stop();
	}

	/**
	 * Walks from the top item down, so layers above commandTarget are drawn over the animation
	 * frame in top-to-bottom order.
	 */
	private void paintLayers(final TweenAnimation menuScreen, final CanvasPainter g) {
		for (int i = this.items.size() - 1; i >= 0; i--) {
			final Object item = this.items.elementAt(i);

			if (item instanceof CanvasLayer) {
				final CanvasLayer layer = (CanvasLayer) item;

				if (layer == this.commandTarget)
					break;

				layer.drawLayer(g);
			}
		}
	}

	private void attachScreen(final TweenAnimation menuScreen) {
		if (null != menuScreen && menuScreen.isModal()) {
			menuScreen.setListener(this);
			// The current view is painted into the animation's next frame, so the animation starts
			// from a snapshot of what is on screen.
			CanvasPainter g = menuScreen.nextFrame();
			if (g != null) {
				paint(g);
				menuScreen.initFrame(g);
			}
			this.activeScreen = menuScreen;
			this.activeScreen.repeatCount = 0;
			// forceRefresh is used because refresh() would be skipped if the view were still
			// modal.
			forceRefresh();
		}
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable screen) {
		if (item == backItem) {
			this.onGameActionPressed(-7);
		} else {
			this.onGameActionPressed(-5);
		}
	}

    @Override
	public int getWidth2() {
		return this.width;
	}

    @Override
	public int getHeight2() {
        return this.height;
	}

	/**
	 * Recomputes the one-third zones from the current size, then asks every item to relayout.
	 */
	public void updateZones() {
        final int xWidth = this.width / 3;
        final int yHeight = this.height / 3;

        this.zoneLeft = xWidth;
        this.zoneRight = 2 * xWidth;

        this.zoneTop = yHeight;
        this.zoneBottom = 2 * yHeight;

        try {
			for (int i = 0; i < this.items.size(); i++)
				((Screen) this.items.elementAt(i)).relayout();
		} catch (IllegalArgumentException ex) {
			throw ex;
		} finally {
			// needsLayout is cleared even when a relayout throws, so a failing layout is not
			// retried on every frame.
			this.needsLayout = false;
		}
	}

	@Override
	public void run() {
		refresh();
	}

	@Override
	protected void onGameActionPressed(final int key) {
		try {
			// While modal, keys go to the pending screen as game actions and not to the items.
			if (this.modal || null == this.items) {

				if (null != this.pendingScreen) {
					this.pendingScreen.onKeyDown(toGameAction(key));
				}
			} else {

				Screen menuListe;

				for (int i = this.itemCount - 1; i >= 0; i--) {
					menuListe = (Screen) this.items.elementAt(i);

					if (menuListe == null)
						continue;

					final boolean claimed = menuListe.onGameActionPressed(key);
					if (claimed)
						break;
				}
			}

			// Any key press sets the backlight to level 2 unless its level is -1.
			if (null != GameMain.instance && null != GameMain.instance.backLight
					&& GameMain.instance.backLight.getLevel() != -1) {
				GameMain.instance.backLight.setLevel(2);
			}
		} catch (final Throwable t) {
			Logger.logErrorWithTrace("key err", t);
		}
	}

	@Override
	protected void onGameActionReleased(int key) {
		// Releases reach the items only when no modal screen is showing.
		if (!this.modal) {
			if (null != this.items) {
				for (int i = this.itemCount - 1; i >= 0; i--) {
					final Screen menuListe = (Screen) this.items.elementAt(i);

					final boolean claimed = menuListe.onGameActionReleased(key);
					if (claimed)
						break;
				}
			}
		}
	}

	/**
	 * Receives the actions that handlePointerPress derives from tap zones and is skipped during a
	 * region gesture.
	 */
	protected void handleGameAction(final int key) {
		if (this.dragging) {
			return;
		}

		if (this.modal || null == this.items) {

			// When the pending screen claims the action, doubleClick is set so that the matching
			// pointer release is not dispatched.
			if (null != this.pendingScreen && this.pendingScreen.onKeyDown(key))
				this.doubleClick = true;

		} else if (null != this.focusedItem) {

			this.focusedItem.onKeyDown(key);

		} else {

			for (int i = this.itemCount - 1; i >= 0; i--) {
				final Screen menuListe = (Screen) this.items.elementAt(i);

				final boolean claimed = menuListe.onKeyDown(key);
				if (claimed) {
					return;
				}
			}

		}

	}

	@Override
	protected void onRegionPressed(final int x, final int y, final int width, final int height) {
        Screen menuListe = null;

		// Starts a region gesture; onRegionDragged or a pointer release ends it.
		this.dragging = true;
		this.focusedItem = null;

		if (null != this.items) {
			if (this.modal) {
				if (this.activeScreen != null) {
					this.activeScreen.onRegionPressed(x, y, width, height);
				} else {
					for (int i = this.itemCount - 1; i >= 0; i--) {
						menuListe = (Screen) this.items.elementAt(i);

						final boolean claimed = menuListe.onRegionPressed(x, y,
								width, height);
						if (claimed) {
							this.focusedItem = menuListe;
							return;
						}
					}
				}
			} else {
				for (int i = this.itemCount - 1; i >= 0; i--) {
					menuListe = (Screen) this.items.elementAt(i);

					final boolean claimed = menuListe.onRegionPressed(x, y,
							width, height);
					if (claimed) {
						this.focusedItem = menuListe;
						return;
					}
				}
			}
		}
	}

    @Override
    protected void onPointerPressed(int x, int y) {
    	handlePointerPress(x, y);
    }

    public boolean handlePointerPress(final int x, final int y) {
		boolean claimed = false;

		// The tracker sees every press, including ones ignored below.
		this.pointerTracker.onPointerDown(x, y);

		if (this.dragging) {
			return false;
		}

        final long curTime = System.currentTimeMillis();
        // Example: presses at 1000 ms and 1200 ms differ by 200 ms, which is under 250, so the
        // second press is treated as a double click and skipped.
        this.doubleClick = curTime - this.lastClickTime < 250L;
        this.lastClickTime = curTime;

        this.focusedItem = null;

        if (null != this.items) {
            Screen menuListe = null;

            this.pointerX = x;
            this.pointerY = y;

            if (!this.doubleClick) {
                if (this.modal) {
                    if (null != this.activeScreen)
                	this.activeScreen.onPointerPressed(x, y);
                } else {
                    for (int i = this.itemCount - 1; i >= 0; i--) {
                        menuListe = (Screen) this.items.elementAt(i);

                        final boolean consumed = menuListe.onPointerPressed(x, y);
                        if (consumed) {
                            this.focusedItem = menuListe;
                            claimed = true;
                            break;
                        }
                    }
                }

                // A dispatched press sets the backlight to level 2 unless its level is -1.
                if (null != GameMain.instance &&
                    GameMain.instance.backLight.getLevel() != -1) {
                    GameMain.instance.backLight.setLevel(2);
                }

                // horizontal third: 2 on the left, 5 on the right, 0 in the centre
                int action = 2;

                if (x >= zoneLeft) {
                    if (x > zoneRight) action = 5;
                    else action = 0;
                }

                // Centre column: above the middle row gives 1, below it gives 6, and the centre
                // cell gives 0, which is sent as 8.
                int gameAction = 1;

                if (action == 0) {
                    if (y >= zoneTop) {
                        if (y > zoneBottom) {
                            gameAction = 6;
                        } else {
                            gameAction = action;
                        }
                    }
				} else {
                    // A side-column tap outside the middle row produces no action and returns
                    // false, even if an item claimed the press. With zone rows at 106 and 212,
                    // (20, 150) gives action 2, while (20, 20) returns here.
                    if (y < zoneTop || y > zoneBottom) {
                        return false;
                    }
                    gameAction = action;
                }

				// The zone action is sent even when an item already consumed the press.
				if (gameAction != 0) {
					this.handleGameAction(gameAction);
                } else
                this.handleGameAction(8);
            }
        }
        return claimed;
	}

	@Override
	protected void onRegionDragged(final int x, final int y, final int width,
			final int height) {
		if (null != this.focusedItem) {
			this.focusedItem.onRegionDragged(x, y, width, height);
		} else {
			for (int i = this.itemCount - 1; i >= 0; i--) {
				final Screen menuListe = (Screen) this.items.elementAt(i);

				final boolean claimed = menuListe.onRegionDragged(x, y, width,
						height);
				if (claimed)
					break;
			}
		}

		// A modal active screen gets the drag as well as the items.
		if (this.modal && null != this.activeScreen)
			this.activeScreen.onRegionDragged(x, y, width, height);

		// Any region drag ends the gesture, so the next pointer press is handled normally again.
		if (this.dragging) {
			this.dragging = false;
		}
	}

	@Override
	protected void onPointerReleased(int x, int y) {
        this.pointerTracker.onPointerUp(x, y);

		/*
		 * a release during a region gesture finishes that gesture
		 */
		if (this.dragging) {
			// Width and height of -1 tell the receivers that the gesture ended with this release.
			onRegionDragged(x, y, -1, -1);
			this.dragging = false;
			return;
		}

		// Releases that belong to a skipped double click, or follow an action claimed by the
		// pending screen, are dropped here.
		if (!this.doubleClick) {
			if (this.focusedItem != null) {
				this.focusedItem.onPointerReleased(x, y);
			} else {
				for (int i = this.itemCount - 1; i >= 0; i--) {
					final Screen menuListe = (Screen) this.items.elementAt(i);

					final boolean claimed = menuListe.onPointerReleased(x, y);
					if (claimed)
						break;
				}
			}

			if (this.modal && null != this.activeScreen)
				this.activeScreen.onPointerReleased(x, y);
		}
		// Reset on every release, so the skip applies to one press and release pair only.
		this.doubleClick = false;
	}

	@Override
	protected void onRegionReleased(final int x, final int y, final int width,
									final int height) {
		if (this.focusedItem != null) {
			this.focusedItem.onRegionReleased(x, y, width, height);
		} else {
			for (int i = this.itemCount - 1; i >= 0; i--) {
				final Screen menuListe = (Screen) this.items.elementAt(i);

				final boolean claimed = menuListe.onRegionReleased(x, y, width,
						height);
				if (claimed)
					break;
			}
		}
	}

	@Override
	protected void onPointerDragged(int x, int y) {
        this.pointerTracker.onPointerMove(x, y);

		/*
		 * pointer moves are ignored during a region gesture
		 */
		if (this.dragging) {
			return;
		}

		// A modal animation that is still running takes drags first, ahead of the focused item.
		if (this.modal && null != this.activeScreen && this.activeScreen.isAlive() &&
			this.activeScreen.isNotFinished()) {
			this.activeScreen.onPointerDragged(x, y);
		} else if (null != this.focusedItem) {
			this.focusedItem.onPointerDragged(x, y);
		} else {
			for (int i = this.itemCount - 1; i >= 0; i--) {
				final Screen menuListe = (Screen) this.items.elementAt(i);

				final boolean claimed = menuListe.onPointerDragged(x, y);
				if (claimed)
					break;
			}
		}
	}

	@Override
	public void onResize(final int w, final int h) {
		final boolean changed = this.width != w || this.height != h;

		// Example: if the constructor read 240x320 and the first resize is also 240x320, the view
		// is still laid out once because firstLayout is true.
		if (this.firstLayout || changed) {
			this.firstLayout = false;
			this.needsLayout = true;
			this.width = w;
			this.height = h;

			refresh();
		}
	}

	/**
	 * Repaints unless a modal screen is showing.
	 */
	@Override
	public final void refresh() {
		// Suppressed while modal because the animation drives the frames; forceRefresh bypasses
		// this check.
		if (!this.modal) {
			super.refresh();
		}
	}

	@Override
	public final void forceRefresh() {
		super.refresh();
	}


	@Override
	protected void paint(CanvasPainter g) {
		// If a relayout throws IllegalArgumentException the whole frame is skipped.
		if (this.needsLayout)
			try {
				updateZones();
			} catch (final IllegalArgumentException ex) {
				return;
			}

		Object obj;

		// Only items whose getLayerValue() is null are drawn in this pass.
		if (!this.modal) {
			for (int i = 0; i < this.itemCount; i++) {
				obj = this.items.elementAt(i);

				if (obj instanceof CanvasLayer) {
					final CanvasLayer layer = (CanvasLayer) obj;

					if (layer.getLayerValue() == null) {
						layer.drawLayer(g);
					}
				}
			}
		}

		final TweenAnimation menuScreen = this.activeScreen;
		if (null != menuScreen) {
			final int loadedImageHeight = menuScreen.getHeight();
			final int loadedImageWidth = menuScreen.getWidth();
			final int loadedImageY = menuScreen.getY();

			final int screenWidth = g.getClipWidth();
			final int screenHeight = g.getClipHeight();
			final int screenY = g.getClipTop();

			final boolean isMenuScreenApproxFullScreen = ! menuScreen.cached && loadedImageHeight > 0 && loadedImageWidth > 0
					&& loadedImageY == screenY && loadedImageHeight == screenHeight
					&& loadedImageWidth != screenWidth;

			// A live modal screen keeps the view modal and hands any Runnable returned by
			// update(g) to GameMain.runOnUi.
			if (menuScreen.isAlive()) {
				if (menuScreen.isModal()) {
					this.modal = true;
					final Runnable update = menuScreen.update(g);

					if (menuScreen.overlayLayers) {
						paintLayers(menuScreen, g);
					}

					if (null != update) {
						GameMain.runOnUi(update);
					}

				} else {
					this.modal = false;
					final Runnable update = menuScreen.tick(g);

					if (menuScreen.overlayLayers) {
						paintLayers(menuScreen, g);
					}

					// A non-modal screen is ticked for a single frame and then dropped.
					this.activeScreen = null;

					if (null != update) {
						GameMain.runOnUi(update);
					}
				}
			} else {
				// The item pass above was skipped while modal, so once the animation ends every
				// layer is drawn, whatever its layer value.
				if (this.modal) {
					for (int i = 0; i < this.itemCount; i++) {
						final Object item = this.items.elementAt(i);
						if (item instanceof CanvasLayer)
							((CanvasLayer) item).drawLayer(g);
					}
				}

				this.modal = false;
				this.showing = false;
				this.activeScreen = null;
			}
		}
	}

	/**
	 * @return whether the specified item is part of this screen.
	 */
	public boolean containsItem(final Screen keyEventListener) {
		boolean out = false;
		if (null != this.items) {
			out = this.items.contains(keyEventListener);
		}
		return out;
	}

	public boolean hasPendingDialog() {
		if (null != this.items) {
			for (int i = 0, cc = this.items.size(); i < cc; i++) {
				final Object obj = this.items.elementAt(i);

				if (obj instanceof MenuList) {
					if (((MenuList) obj).isPlaying()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds an item, ordered by ascending priority. Events are dispatched from
	 * the last item down and stop once an item claims them.
	 */
	public void addItem(final Screen keyEventListener) {
		// A duplicate is not inserted again, but its layer value is still passed to accepts below.
		if (!this.items.contains(keyEventListener)) {
			boolean append = true;
			final int priority = keyEventListener.getPriority();

			for (int i = 0, cc = this.itemCount; append && i < cc; i++) {
				// Inserts before the first item whose priority is strictly greater. Example:
				// priorities 1,3,3,5 plus a new 3 give 1,3,3,3,5, so the new item is offered
				// events before the older 3s.
				if (((Screen) this.items.elementAt(i)).getPriority() > priority) {
					this.items.insertElementAt(keyEventListener, i);
					append = false;
				}
			}

			if (append)
				this.items.addElement(keyEventListener);

			this.itemCount = this.items.size();

			if (keyEventListener instanceof CanvasLayer) {
				((CanvasLayer) keyEventListener).attachTo(this);
			}
		}

		final Object value = keyEventListener.getLayerValue();
		if (value != null && this instanceof ValueFilter)
			((ValueFilter) this).accepts(value);
	}

	/**
	 * Removes the specified item.
	 */
	public void removeItem(final Screen keyListener) {
		this.items.removeElement(keyListener);

		// canHandle is called with the value even if the item was not in the list.
		final Object value = keyListener.getLayerValue();
		if (value != null && this instanceof ValueFilter)
			((ValueFilter) this).canHandle(value);

		this.itemCount = this.items.size();
	}

	public Screen getTopItem() {
		// Vector.lastElement throws NoSuchElementException when no item has been added.
		return null != this.items ? (Screen) this.items.lastElement() : null;
	}

	/**
	 * Removes all items from this view.
	 */
	public void clearItems() {
		if (null != this.items) {
			this.items.removeAllElements();
			this.itemCount = 0;
		}
	}

	/**
	 * @return whether this screen is the display's current one.
	 */
	public boolean isCurrent() {
		return GameMain.getDisplay().getCurrent() == this;
	}

	@Override
	protected void finalize() throws Throwable {
		// Items are cleared only after the superclass finalizer has run.
		super.finalize();
		clearItems();
	}

	@Override
	public int getValue() {
		return 2;
	}
}
