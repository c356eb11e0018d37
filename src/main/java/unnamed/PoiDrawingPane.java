package unnamed;

/**
 * Draws the highlighted POIs of a track and announces the nearest one
 */
public class PoiDrawingPane extends MapView2 implements StringListener, Callback {
    // True if notifier banner is currently shown
    private boolean announced;
    // Squared distance up to which a POI gets selected
    private int showDistanceSquared;
    private BitmapImage icon;
    private BitmapImage selectedIcon;
    private int iconHalfWidth;
    private int iconHalfHeight;

    protected ObjectVector pois;
    protected Track layer;

    protected int[] offset = new int[2];

    /**
     * -1 means no POI selected; selectedIndex is only valid while it is below pois.size().
     */
    private int lastIndex = -1;
    protected int selectedIndex = -1;

    // Just temporary variables...
    protected int[] screenPos = new int[2];
    protected RouteClipper tempBuffer = new RouteClipper();
    
    private Object selectedTag = null;
    private boolean followPlayer = true;

    public PoiDrawingPane(ProgressListener listener) {
        super(listener);
        try {
            // Be selectable and drawable
            setEnabled(true);

            PropertyManager.getInstance().defineProperty(
                    "wpt.show_distance", "300", new FormField(
                         4,
                         3, 2, GermanUiStrings.WaypointMarkDistanceLabel, GermanUiStrings.WaypointMarkDistanceDescription,
                         FormField.NO_VALIDATOR, this));
            accept("wpt.show_distance");
        } catch (Exception e) {
            Logger.logErrorMessage("PoiDrawingPane creation failed " + e);
        }
    }

    /**
     * Retrieves the new distance and stores it squared
     * @param propertyName The name of the property changed
     */
    @Override
    public void accept(String propertyName) {
        // Stored squared so isInRange can compare against squared distances without a square root;
        // e.g. 300 becomes 90000.
        showDistanceSquared = PropertyManager.getInstance().getInt(propertyName);
        showDistanceSquared *= showDistanceSquared;
    }

    public void onMapLoaded(MapDescriptor map) {
        if ((map != null) && (layer != null)) {
            applyAnchor();
        }
    }

    public void setFollowPlayer(boolean value) {
        // Only switching on triggers an immediate refresh; switching off or repeating the same
        // value does nothing.
        boolean notify = (value && (value != followPlayer));
        followPlayer = value;
        if (notify) {
            applyAnchor();
        }
    }

    private TrackPoint getSelectedPoi() {
        // Guards against the list shrinking after selection, returning null instead of throwing.
        return (((selectedIndex >= 0) && (pois.size() > selectedIndex))
                ? (TrackPoint)pois.elementAt(selectedIndex)
                : null);
    }

    /**
     * Refreshes the layer of highlighted POIs
     */
    @Override
    public void applyAnchor() {
        PoiManager manager = PoiManager.getInstance();

        if (followPlayer) {
            // Automatic update...
            setLayer(manager.refreshPois());
        } else {
            // With following off, the current layer is reapplied so the selection and banner are
            // recomputed for the new view.
            setLayer(layer);
        }
    }

    /**
     * Set the layer which contains the highlighted POIs
     * @param layer the <code>Track</code> which is to be highlighted
     */
    public void setLayer(Track layer) {
        this.layer = layer;

        // Find the notifier:
        Notifier notifier = AppState.getInstance().getNavigator();

        if (this.layer != null) {
            this.pois = this.layer.getHighlights();

            int bestIndex = -1;
            int bestDistanceSquared = Integer.MAX_VALUE;
            TrackPoint lastPoi = null;

            // Find out the best candidate, nearest to the centre of the screen
            int count = pois.size();
            int centreX = halfWidth, centreY = halfHeight;
            // Screen centre in grid coordinates, i.e. the view origin plus half the view size.
            int nearestX = getLeft() + centreX, nearestY= getTop() + centreY;

            // Find the nearest POI index
            for (int i = 0; i < count; ++i) {
                TrackPoint poi = (TrackPoint)pois.elementAt(i);
                int distanceSquared = MathUtils.distanceSquared(nearestX, nearestY, poi.gridX, poi.gridY);
                // An "END" point right next to the last accepted POI is skipped
                if ((distanceSquared < bestDistanceSquared)
                    && ((lastPoi == null)
                    || (MathUtils.distanceSquared(lastPoi.gridX, lastPoi.gridY, poi.gridX, poi.gridY) >= 400)
                    || !poi.hasExtensions()
                    || !poi.getDisplayName().equals("END")))
                {
                    bestDistanceSquared = distanceSquared;
                    lastPoi = poi;
                    bestIndex = i;
                }
            }

            // Did we find one?
            if (bestIndex >= 0) {
                if (isInRange(bestDistanceSquared)) {
                    selectedIndex = bestIndex;
                    TrackPoint poi = getSelectedPoi();

                    // Calculate distance
                    // Without a GPS fix there is no position to measure from, and no distance is shown.
                    Coordinate position = AppState.getInstance().getLocationProvider().getLastPosition();
                    double distanceM = position != null ? position.distance(poi) : 0;
                    // Rounds to the nearest 10 m, e.g. 1234.6 m becomes 1230 and 1235 becomes
                    // 1240; above 1000 it is shown in km, as 1.23km.
                    int distanceIntM = (int)(distanceM / 10 + 0.5) * 10;    // round to multiple of 10
                    String distance = (position == null) ? "" : (distanceIntM > 1000)
                            ? (" (" + distanceIntM / 1000.0 + "km)")
                            : (" (" + distanceIntM + "m)");

                    // The name and distance in the notifier banner
                    if (notifier != null) {
                        notifier.showBanner(poi.getDisplayName() + distance, 1);
                        announced = true;
                    }

                    // A possible document attached to the POI
                    String documentUrl = getSelectedPoi().getDocumentName();
                    // A POI with a document keeps the banner and makes this pane its handler, so
                    // onSelect can open the document; otherwise the notifier is closed.
                    if (notifier != null) {
                        if (documentUrl != null) {
                            notifier.attachHandler(this);
                        } else {
                            notifier.close();
                        }
                    }
                } else {
                    selectedIndex = -1;
                }
            } else {
                selectedIndex = -1;
            }
        } else {
            pois = null;
            selectedIndex = -1;
        }

        if (selectedIndex < 0) {
            if (notifier != null) {
                // The banner is only cleared if this pane put it up, so banners from other sources
                // are left alone.
                if (announced) {
                    notifier.showBanner(null, 1);
                    announced = false;
                }
                notifier.close();
            }
        }
    }

    @Override
    public boolean draw(CanvasPainter g) {
        return drawAll(g, -1, -1);
    }

    /**
     * Draws the highlighted POIs on the graphics object <tt>g</tt>,
     * the selected one last.
     *
     * @param g    the <code>CanvasPainter</code> to draw on
     * @return     always <tt>false</tt>
     */
    public boolean drawAll(CanvasPainter g, int objectAnchorX, int objectAnchorY) {
        // Automatically update the POIs
        if (layer != null && pois != layer.getHighlights()) {
            setLayer(layer);
        }

        // Use defaults?
        if (objectAnchorX == -1) {
            objectAnchorX = getLeft();
            objectAnchorY = getTop();
        }

        // Anything at all?
        if (pois != null) {
            try {
                int count = pois.size();
                
                if (count == 0) {
                    return false;
                }
                
                // The raw backing array is read directly; only the first count entries are valid.
                Object[] filled = pois.getElementData();
                CanvasEffects.setAntiAliasing(g, true);
                
                g.setColor(-1);

                TrackPoint selected;
                // Outside collection?
                if ((selectedIndex < 0) || (selectedIndex >= count)) {
                    selected = null;
                } else {
                    selected = (TrackPoint)filled[selectedIndex];
                }

                // Draw all POIs but the selected one
                for (int i = 0; i < count; ++i) {
                    TrackPoint poi = (TrackPoint)filled[i];
                    if (poi != selected) {
                        drawPoint(g, false, poi.gridX - objectAnchorX, poi.gridY - objectAnchorY);
                    }
                }
                // Draw selected last (if any)
                if (selected != null) {
                    drawPoint(g, true, selected.gridX - objectAnchorX, selected.gridY - objectAnchorY);
                }
            } catch (Exception e) {
                return false;
            } finally {
                CanvasEffects.setAntiAliasing(g, false);
            }
        } 
        return false;
    }
    
    private void drawPoint(CanvasPainter g, boolean selected, int x, int y) {
        screenPos[0] = x; screenPos[1] = y;
        boolean scroller = (g instanceof Scroller);

        // Converted in place
        rotateCoords(screenPos);
        int screenX = screenPos[0];
        int screenY = screenPos[1];

        // Icons are loaded lazily on first draw; the fallback symbols are centred, while the file
        // icons get their bottom edge at the point.
        if (icon == null) {
            icon = IconLoader.loadIconFallback("poi.png");
            selectedIcon = IconLoader.loadIconFallback("poi_selected.png");

            if (icon == null) {
                // Fall back to the map symbols, anchored at the centre
                icon = MapSymbols.pointImage;
                selectedIcon = MapSymbols.dotImage;
                iconHalfWidth = icon.getWidth() / 2;
                iconHalfHeight = icon.getHeight() / 2;
            } else {
                // Anchored at the bottom
                iconHalfWidth = icon.getWidth() / 2 - 1;
                iconHalfHeight = icon.getHeight();
            }
        }

        CanvasEffects.translate(g, screenX, screenY);

        if (selected) {
            g.drawImageAnchored(selectedIcon, screenX - iconHalfWidth, screenY - iconHalfHeight, 20);
        } else {
            g.drawImageAnchored(icon, screenX - iconHalfWidth, screenY - iconHalfHeight, 20);
        }

        CanvasEffects.finishPaint(g);

    }
    
    @Override
    public boolean isZoomable() {
    	return true;
    }
    
    // Private methods

    /**
     * @param distanceSquared squared distance of the POI to the screen centre
     * @return whether the POI is close enough to be selected
     */
    private boolean isInRange(int distanceSquared) {
        boolean drawCircle;

        // A rotated map never selects anything; this also clears selectedIndex as a side effect.
        if (rotationAmount != 0) {
            // Not annotated if rotated
            selectedIndex = -1;
            drawCircle = false;
        } else if (distanceSquared < 1600) {
            drawCircle = true;
        } else {
            // Apply the map scale
            double scale = 1.0f;
            if (activeMap != null) {
                scale = activeMap.getDetails().scale;
            }

            // The squared pixel distance is multiplied by the scale twice, converting it to a
            // squared map distance before the threshold check.
            int distance = (int)(scale * (distanceSquared * scale));
            drawCircle = (distance <= showDistanceSquared);
        }

        return drawCircle;
    }

    /**
     * Checks whether a press was near the selected POI
     * @param x x coordinate of the press
     * @param y y coordinate of the press
     * @return True if inside else false
     */
    public boolean isOnSelected(int x, int y) {
        boolean contains = false;
        TrackPoint poi = getSelectedPoi();
        
        if (poi != null) {
            // Calculate squared distance
    		int distanceSquared = MathUtils.distanceSquared(x, 
    								 y, poi.gridX - getLeft(), poi.gridY - getTop());
    		int size = MenuItem5.getMinItemHeight();

    		if (distanceSquared < (size * size)) {
    			contains = true;
    		}
    	}
        
    	return contains;
    }
    
    /**
     * Attempts to open the document specified in a given POI,
     * else shows its name and description
     * @param poi POI to open
     * @return True if a document has been shown
     */
    public static boolean showPoiInfo(TrackPoint poi) {
        try {
            boolean shown = true;
            if (poi != null)  {
                String fileName = poi.getDocumentName();
                if (fileName != null) {
                    // Absolute path as given by extensions:
                    String path = poi.getExtensions().text;
                    // The document is relative to the directory of that path:
                    path = path.substring(0, path.lastIndexOf('/'));
                    path = StringUtils.withTrailingSlash(path);
                    path += fileName;
                    // The info view is placed according to whether the POI lies in the upper or
                    // lower half of the screen.
                    TourInfo.showTourInfo(path, (poi.gridY - anchorY < screenHeight / 2) ? (2) : (1), null, "");
                    // Only the document branch returns true; showing the name and description
                    // dialog returns false.
                    return shown;
                } else {
                    // The name and the description
                    Dialogs.showMessage(poi.getDisplayName(), poi.getExtension(1));
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithTrace(GermanUiStrings.WaypointDocumentOpenError, e);
        }
        
        return false;
    }

    /**
     * Shows the information of the selected POI
     */
    public boolean showSelected() {
        TrackPoint poi = getSelectedPoi();
        return showPoiInfo(poi);
    }

    @Override
    public void onResult(Object selected) {
        showSelected();
    }
}
