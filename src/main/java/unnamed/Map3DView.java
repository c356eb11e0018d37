package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

import fendelor.map.GLMap;

/**
 * 3D map view backed by a native {@link GLMap} renderer.
 *
 * <p>Extends {@link CanvasLayer} and manages:</p>
 * <ul>
 *   <li>The native renderer ({@link GLMap}), created after the {@code map3d} library is loaded</li>
 *   <li>A tile loader for the projection descriptor ({@link TileElevationLoader})
 *       and a texture tile loader for the map atlas ({@link TileLoader})</li>
 *   <li>Orientation sensor input, mode switching and date/time for the renderer</li>
 *   <li>Touch forwarding to the renderer</li>
 * </ul>
 *
 * <p>The view passes itself to the {@link GLMap} as its {@link MapStyle}.</p>
 */
public class Map3DView extends CanvasLayer implements OrientationListener, SensorValueListener, MapController, MapStyle {

   private SensorRegistry viewListener;

   /** Last value passed to {@link #applyScale(int)} by the renderer */
   int lastZoomLevel;

   Timer timer;
   private TimerTask refreshTask;

   /** true once the GL map has been created */
   public boolean created;

   /** Lock state set by {@link #setLocked(boolean)} */
   public boolean active;

   /** Projection descriptor taken from the current descriptor */
   protected MapDescriptor mapDesc;

   /** Currently selected map descriptor */
   protected MapDescriptor2 currentDesc;

   /** Map atlas used for texture tiles */
   protected MapDescriptor2 trackDesc;

   protected int pixelX, pixelY;
   protected int width, height;
   protected Coordinate location;
   protected Coordinate savedLocation;
   protected Track track;
   protected GLMap glMap;
   boolean failed;

   /** Tile loader for the projection descriptor */
   private TileElevationLoader tileLoader;

   /** Loads texture tiles for the map atlas */
   TileLoader overlay;

    private int[] viewOffset = new int[2];

    private GestureState gestureState = new GestureState();

   /** Last value 0 or 1 set for mode type 1 */
   private int mode = 0;

   private boolean is3D = false;

   /** true until the 3D hint has been shown once */
   private boolean hintPending = true;

    private int[] screenSize = new int[2];

    private boolean disposed = false;

   public float tiltX = 0.0F;
   public float tiltY = 0.0F;
   public float tiltZ = 0.0F;

   public int mapZoom = 0;

   /** Screen that owns this view */
   MapScreen mapController;

   /** The screen current at creation time */
    private ComponentScreen parentScreen;

    /**
     * Captures the screen current at construction time, so a later screen change does not alter
     * it.
     */
    public Map3DView(MapScreen screen) {
        this.mapController = screen;
        this.parentScreen = GameMain.getInstance().currentScreen;
    }

   /**
    * Loads the native library and creates the GL map through a {@link MapInitTask}
    * submitted with key 123.
    */
    public void startInit() {
        // The task runs off the calling thread; its finish step creates the GL map through
        // setSize, so created stays false until then.
        TaskExecutor.executeOnKey(new MapInitTask(this), 123);
    }

   /**
    * @return the {@link GLMap} instance
    */
    public Object getViewObject() {
        return glMap;
    }

   /**
    * Resumes the renderer if it is ready, otherwise starts initialization,
    * and cancels a pending dispose task.
    */
    @Override
    public void activate() {
        // A ready renderer is only resumed; initialization starts only when no map was created, so
        // a created map still waiting for its surface is left alone.
        if (isReady()) {
         this.onResume();
      } else if (!this.created) {
         this.startInit();
      }

      // Cancels the dispose scheduled by deactivate, so reactivating within 10 minutes keeps the
      // renderer alive.
      if (this.refreshTask != null) {
         this.refreshTask.cancel();
      }

    }

   /**
    * Not supported for 3D view.
    *
    * @param point a coordinate to convert
    * @return always {@code null}
    */
    @Override
    public int[] toPixel(Coordinate point) {
        return null;
    }

   /**
    * Pauses the renderer, detaches the sensor listener and schedules a dispose after 10 minutes.
    */
    @Override
    public void deactivate() {
        this.onPause();
        // A new dispose task is built on every deactivate, but it is scheduled only when the timer
        // exists, which it does once MapInitTask ran.
        this.refreshTask = new DisposeTask(this);
        if (this.timer != null) {
            // 600000 ms is 10 minutes; DisposeTask then calls dispose on the timer thread.
            this.timer.schedule(this.refreshTask, 600000L);
        }

    }

   /**
    * Read the zoom setting from the property store.
    *
    * @return 1 if the stored setting is "1", otherwise 2
    */
    private int readZoomSetting() {
        // Any stored value other than "1", including a read failure after the default, maps to 2;
        // a failed read keeps 1.
        int zoom = 1;

        try {
            String zoomProp = PropertyManager.getInstance().getValueOr("prop_3d_zoom", "1");
            if (!zoomProp.equals("1")) {
                zoom = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return zoom;
    }

    /**
     * The first call with no map builds the renderer and starts the sensors; later calls on a
     * ready map only resume it and resync the tab.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (this.isReady()) {
            this.glMap.requestResume();
            int zoom = this.readZoomSetting();
         // Tabs are 0-based while the zoom setting is 1 or 2, so tab = zoom - 1.
         this.mapController.setTab(zoom - 1);
      } else if (!this.created) {
         int zoom = this.readZoomSetting();
         this.mapController.setTab(zoom - 1);
         // The view is passed as controller, game control and owner; the renderer starts at the
         // stored zoom setting.
         this.glMap = new Map3DGLMap(this, this, zoom, this);
         // Sensors start on every creation because dispose stops them; the sensor registry is
         // fetched only once.
         if (OrientationSensors.hasSensors()) {
             OrientationSensors.startListening(this);
         }
         if (this.viewListener == null) {
            this.viewListener = SensorRegistry.getInstance();
         }

         // Set last so isReady stays false until the renderer reference exists.
         this.created = true;
      }

    }

    @Override
    public void setLocked(boolean active) {
        // Unlocking clears flag 2 of the position button; locking recentres on the last known
        // location.
        this.active = active;
        if (active) {
         this.updateLocation(this.location);
      } else {
            NavigationLayer2.posButton.removeFlag(2);
      }

   }

    @Override
    public boolean isVisible() {
        return this.active;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setRouteMode(boolean enabled) {
    }

    @Override
    public void setMapEnabled(boolean enabled) {
    }

    @Override
    public MapDescriptor2[] getLayers() {
        // The array always has two slots; either may be null before showMap has run.
        return new MapDescriptor2[] { mapDesc, trackDesc };
    }

    public TileElevationLoader getTileLoader() {
        return this.tileLoader;
    }

    @Override
    public Coordinate getCenter() {
        // The renderer's position is used only when it is defined; otherwise the cached location
        // is returned unchanged.
        if (this.mapDesc != null && this.glMap != null) {
         Coordinate point = new Coordinate(this.glMap.nativeGetLocationLat(), this.glMap.nativeGetLocationLon(), 0.0F);
         if (point != null && point.isDefined()) {
            this.location = point;
         }
      }

        return this.location;
    }

    @Override
    public void handleTap(ViewKind kind, Coordinate point) {
        this.updateLocation(point);
    }

    /**
     * Returns the pixel of the point in the projection, or null when there is no projection, no
     * usable point, or an exception.
     */
    public int[] updateLocation(Coordinate point) {
        try {
            if (this.mapDesc != null) {
                if (point != null && point.isDefined()) {
                    // The first defined point is kept as the saved location and is never replaced
                    // here.
                    if (this.savedLocation == null) {
                        this.savedLocation = point;
                    }

                    this.location = point;
                    int[] pixel = this.mapDesc.toXyPoint(point);
                    // The renderer gets the position only when ready; location and pixel are
                    // stored either way so InitWaitTask can replay them.
                    if (this.isReady()) {
                        this.glMap.nativeSetLocationLatLon((float)point.getLatitude(), (float)point.getLongitude());
                    }

                    this.pixelX = pixel[0];
                    this.pixelY = pixel[1];
                    return pixel;
                }

                // An undefined or null point falls back to the renderer centre; the recursion ends
                // because getCenter returns only defined points or the cached location.
                Coordinate center = this.getCenter();
                if (center != null) {
                    this.updateLocation(center);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void setDestination(TrackPoint point, boolean selected) {
    }

    public void onCameraHeightChanged(int cameraHeight) {
    }

   /**
    * Forwards a zoom value reported by the renderer to the map screen.
    *
    * @param zoom zoom value from the renderer
    */
    public void applyScale(int zoom) {
        this.mapController.setZoom((float)zoom);
    }

   /**
    * Return the camera height of the GL renderer.
    *
    * @return camera height, or 1 if not ready
    */
    @Override
    public int getZoomLevel() {
        // 1 is a placeholder height so callers never divide by zero or read from a missing
        // renderer.
        return this.isMapReady() ? this.glMap.nativeGetCameraHeight() : 1;
    }

    public void setMode(int type, int value) {
        // Mode type 1 values 0 and 1 are remembered for getMode; value 2 switches to 3D, enables
        // sensors and shows the calibration hint once.
        boolean enabled = true;
        if (this.glMap != null) {
            if (type == 1) {
                if (value == 0 || value == 1) {
                    this.mode = value;
                }

                // Any value other than 2 leaves 3D mode and detaches the sensor listener.
                this.is3D = value == 2 ? enabled : false;
                this.setActive(this.is3D);
                if (this.is3D && this.hintPending) {
                    Dialogs.showMessage(GermanUiStrings.ThreeDPeakFinderLabel, GermanUiStrings.CompassCalibrationMessage);
                    this.hintPending = false;
                }
            }

            // Every mode, including types other than 1, is forwarded to the renderer unchanged.
            this.glMap.nativeSetMode(type, value);
        }

    }

    public int getMode(int type) {
        return type == 1 ? this.mode : -1;
    }

    @Override
    public void onTimeChanged(int year, int month, int day, int hour, int minute) {
        // Dereferences glMap without a check, so callers must only use this after the map exists.
        this.glMap.nativeSetDateTimeUTC(year, month, day, hour, minute);
    }

    @Override
    public Track getRules() {
        return this.track;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean isMapReady() {
        return this.isReady();
    }

    @Override
    public boolean showMap(MapDescriptor2 descriptor, MapDescriptor2 atlasDesc, Coordinate location) {
        this.currentDesc = descriptor;
        MapDescriptor projection = this.currentDesc.toMapDescriptor();
        // A new location is taken only if the projection covers it; otherwise the previous
        // location is kept.
        if (location != null && projection.supportsLayer(location)) {
            this.location = location;
        }

        // Reference comparison: the loader is rebuilt or rebound only when a different projection
        // object arrives.
        if (this.mapDesc != projection) {
            this.mapDesc = projection;
            if (this.tileLoader == null) {
                this.tileLoader = new TileNotifier(this, projection);
            } else {
                this.tileLoader.setSource(projection);
            }
        }

        // Only MapBundle atlases are accepted; other descriptors leave the texture source
        // unchanged.
        if (atlasDesc != null && atlasDesc instanceof MapBundle && this.trackDesc != atlasDesc) {
            this.trackDesc = atlasDesc;
            MapBundle bundle = (MapBundle)this.trackDesc;
            if (this.overlay == null) {
                this.overlay = new TileLoader(bundle);
            } else {
                // Pending texture and elevation loads are stopped before the source switches so
                // old tiles do not reach the new map.
                this.overlay.stop();
                this.tileLoader.cancel();
                this.overlay.setMap(bundle);
                int zoom = this.readZoomSetting();
                if (this.glMap != null) {
                    this.glMap.setMapSource(bundle, zoom);
                }
            }
        }

        // Returns at once; InitWaitTask replays track and location once the surface is ready.
        TaskExecutor.execute(new InitWaitTask(this));
        return true;
    }

    @Override
    public MapDescriptor getProjection() {
        return this.mapDesc;
    }

    @Override
    public MapDescriptor2 getScreen() {
        return this.trackDesc;
    }

    @Override
    public MapDescriptor2 getMapDescriptor() {
        return this.currentDesc;
    }

   /**
    * Shut down the view: cancel all loaders, stop the timer, shut down the GL
    * renderer and release the {@link GLMap}.
    *
    * <p>Polls every 100 ms, at most about 30 times, for the renderer to
    * signal destruction before releasing the object reference.</p>
    */
    @Override
    public void dispose() {
        // Sensors are detached first so no callbacks reach the renderer while it shuts down.
        this.setActive(false);
        if (this.tileLoader != null) {
            this.tileLoader.cancelAndReset(true);
        }

        if (this.overlay != null) {
            this.overlay.shutdown(true);
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.glMap != null) {
            if (OrientationSensors.hasSensors()) {
                OrientationSensors.stopListening();
            }

            // The renderer sets destroyed asynchronously; polling waits up to about 3 s (30 x 100
            // ms) before giving up.
            this.glMap.runInBackground();
            int attempts = 0;

            do {
                try {
                    Thread.sleep(100L);
                    if (++attempts > 30) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!this.glMap.destroyed);
        }

        this.created = false;
        if (this.glMap != null) {
            // Forced to true so a renderer that did not finish within the wait is still treated as
            // destroyed.
            this.glMap.destroyed = true;
        }
        if (this.glMap != null) {
            this.detachView();
        }

        // Clearing glMap makes isReady false and lets activate start a fresh initialization.
        this.glMap = null;
    }

   /**
    * Attach or remove the orientation sensor listener.
    *
    * @param active {@code true} to attach, {@code false} to detach
    */
    public void setActive(boolean active) {
        if (active) {
            if (this.viewListener != null) {
                this.viewListener.addListener(this);
            }
      } else if (this.viewListener != null) {
            this.viewListener.removeListener(this);
      }

   }

    /**
     * MapStyle's step towards the overview, which MapLayer2D takes to the next less detailed map:
     * the camera zooms out.
     */
    @Override
    public void zoomIn() {
        this.zoomOut();
    }

    public void zoomOut() {
        if (this.isMapReady()) {
         // A negative step zooms out; pause uses +1 for the opposite direction.
         this.glMap.nativeScale(-1);
         this.onCameraHeightChanged(this.glMap.nativeGetCameraHeight());
      }

    }

    @Override
    public void pause() {
        if (this.isMapReady()) {
         this.glMap.nativeScale(1);
         this.onCameraHeightChanged(this.glMap.nativeGetCameraHeight());
      }

    }

    @Override
    public int getScore() {
        return 1;
    }

    @Override
    public void showMapLayer(boolean enabled) {
    }

    public boolean supportsRotation() {
        return false;
    }

    /** True while the renderer is ready, whose camera the scale bar steps up and down. */
    @Override
    public boolean isLoading() {
        return this.isMapReady();
    }

    @Override
    public void resume() {
        // Resuming discards the current renderer; activate then creates a new one.
        if (this.glMap != null) {
         this.dispose();
      }

    }

    @Override
    public void setMapScale(int tab) {
        // Tab 0 means zoom 1, any other tab zoom 2; nothing happens when the tab matches the
        // stored setting.
        int zoom = tab == 0 ? 1 : 2;
        if (this.readZoomSetting() != zoom) {
         // The centre is read before switching sources so the view is restored to the same place
         // afterwards.
         Coordinate center = this.getCenter();
         // Assumes an atlas and overlay were set by showMap; with none this cast and stop call
         // fail.
         MapBundle bundle = (MapBundle)this.trackDesc;
         this.overlay.stop();
         this.tileLoader.cancel();
         this.glMap.setMapSource(bundle, zoom);

         try {
            // A failed write of the setting is ignored; the renderer still uses the new zoom.
            PropertyManager.getInstance().setValue("prop_3d_zoom", zoom == 1 ? "1" : "2");
         } catch (Exception e) {
         }

         this.updateLocation(center);
      }

   }

    @Override
    public void setRecordedTrack(Track track) {
    }

    @Override
    public void showTrack(Track track) {
        // A null track closes the native track and clears the cache; a non-null one is projected
        // before use.
        if (track != null) {
         track.setProjection(this.mapDesc);
         // When the renderer is not ready the track is only cached, and InitWaitTask sends it
         // later.
         if (!this.isReady()) {
            this.track = track;

            try {
               // The first track point becomes the location; an empty track throws here and keeps
               // the old location.
               this.location = track.getPoint(0);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            try {
               if (this.location == null) {
                  this.location = track.getPoint(0);
               }

               this.track = track;
               this.sendTrack(track);
               this.updateLocation(this.location);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // The saved location follows the track start, even when getPoint failed.
         this.savedLocation = this.location;
      } else {
         if (this.isReady()) {
            this.glMap.nativeCloseTrack();
         }

         this.track = null;
      }

   }

    /**
     * Ready needs all three: the create flag, the renderer object and its surface.
     */
    public boolean isReady() {
        return this.created && this.glMap != null && this.glMap.surfaceReady;
    }

    @Override
    public void focusTrack(Track track) {
    }

    protected void sendTrack(Track track) {
        if (this.isReady() && track != null) {
            ObjectVector mainPoints = track.getPoints();
         int count = mainPoints.size();
         // Points are packed as lat, lon pairs; 3 points give a 6-float buffer.
         float[] coordsBuffer = new float[count * 2];
         int offset = 0;

         TrackPoint tp;
         for(int i = 0; i < count; ++i) {
                tp = (TrackPoint)mainPoints.elementAt(i);
                coordsBuffer[offset] = (float)tp.getLatitude();
                coordsBuffer[offset + 1] = (float)tp.getLongitude();
            offset += 2;
         }

            ObjectVector altPoints = track.getHighlights();
         int altCount = altPoints.size();
         float[] altCoords = new float[altCount * 2];
         // Waypoint names share the index of their coordinate pair: name j goes with altCoords[2j]
         // and [2j+1].
         String[] names = new String[altCount];
         int altOffset = 0;

            for(int j = 0; j < altCount; ++j) {
                tp = (TrackPoint)altPoints.elementAt(j);
                altCoords[altOffset] = (float)tp.getLatitude();
                altCoords[altOffset + 1] = (float)tp.getLongitude();
                names[j] = tp.getDisplayName();
            altOffset += 2;
         }

            this.glMap.nativeSetTrack(coordsBuffer, altCoords, names);
      }

   }

   /**
    * Build the tile key for the given tile. Called by the GL renderer.
    *
    * @param skemaType tile type
    * @param tileCords tile coordinate
    * @param stamp not used
    * @return the tile key returned by the tile loader
    */
    public String getTileName(int skemaType, int tileCords, long stamp) {
        // The renderer's key is built by the loader, then registered; the stamp is ignored.
        String tileName = tileLoader.tileName(skemaType, tileCords);
        return tileLoader.addTile(tileName);
    }

    /**
     * Returns the atlas level for the zoom index, or null when no atlas is set, it is not a
     * MapBundle, or lookup fails.
     */
    private GameStateProvider findAtlas(int zoomLevel) {
        MapDescriptor2 atlasDesc = this.trackDesc;
        if (atlasDesc != null) {
            try {
                if (atlasDesc instanceof MapBundle) {
                    return ((MapBundle)atlasDesc).getMapDescriptor(zoomLevel);
                }

            Logger.logErrorMessage("hl() - mDesc kein MapAtlas \"" + this.mapDesc.getClass().getName());
            } catch (Exception e) {
            Logger.logErrorWithTrace("hl()", e);
         }
      } else {
         Logger.logErrorMessage("hl() - mDescBase==null?");
      }

        return null;
    }

   /**
    * Handle a highlight request from the renderer: checks the tile at the given
    * position and, if needed, shows a hint through the map screen.
    *
    * @param type highlight type from the renderer
    * @param lat latitude
    * @param lon longitude
    * @return {@code false} if the hint applies, otherwise {@code true}
    */
    public boolean onHighlight(int type, float lat, float lon) {
        // The result is always true unless the hint applies; tileX and tileY default to 0 when the
        // atlas is missing.
        boolean result = true;
        int zoomIndex = this.glMap.zoomIndex;
        GameStateProvider atlas = null;
        int tileX = 0;
        int tileY;
        try {
         atlas = this.findAtlas(zoomIndex);
         if (atlas != null) {
            int[] tile = atlas.toXyPoint(new Coordinate(lat, lon, 0.0F));
            tileX = tile[0];
            tileY = tile[1];
         } else {
            tileY = 0;
            tileX = 0;
         }
      } catch (Exception e) {
            Logger.logErrorWithTrace("hl()", e);
         tileY = 0;
      }

        boolean licenseMissing;
        // A missing atlas counts as missing license, as does a blocked tile.
        if (atlas != null && !PlayTimer.isAnchorBlocked(atlas, zoomIndex, tileX, tileY)) {
            licenseMissing = false;
      } else {
            licenseMissing = true;
      }

        boolean premium = PlayTimer.isPremium();
        boolean showHint;
        // The hint is needed unless the tile is licensed and the user is premium.
        if (!licenseMissing && premium) {
            showHint = false;
      } else {
            showHint = true;
      }

        // The dialog appears only when the cache call agrees; both byte holders may be null.
        if (NavigationLayer2.updateCache((Object)this, showHint)) {
            ByteHolder board = atlas != null ? atlas.getBoard() : null;
            ByteHolder proKey = !premium ? TileKeys.NET_KEY_1 : null;
            ByteHolder mapKey = licenseMissing ? board : null;

            // Message parts for the cases that apply are joined with a blank line; an empty part
            // stands for a case that does not apply.
            mapController.showRoute(new ByteHolder[] { proKey, mapKey },
                    StringUtils.joinWithSeparator(!premium ? GermanUiStrings.Pro3DRequiredMessage : "",
                            licenseMissing ? GermanUiStrings.CurrentMapLicenseMessage : "", "\n\n"), showHint);
      }

        return showHint ? false : result;
    }

   /**
    * Deactivate the view: pause GL rendering, stop the texture loader, detach sensors.
    */
    @Override
    public void onPause() {
        // Assumes overlay exists once the map is created; showMap must have run with an atlas.
        if (this.created && this.glMap != null) {
         this.glMap.requestPause();
         this.overlay.stop();
      }

        this.setActive(false);
    }

   /**
    * Resume the view: restore the sensor listener and resume GL rendering.
    */
    @Override
    public void onResume() {
        // Sensors are reattached only in 3D mode, matching setMode.
        this.setActive(this.is3D);
        if (this.created && this.glMap != null) {
         this.glMap.requestResume();
         int zoom = this.readZoomSetting();
         this.mapController.setTab(zoom - 1);
      }

    }

    public int getViewType() {
        return 0;
    }

    @Override
    public void onLocationUpdate(LocationProvider provider, LocationInfo info) {
        if (provider != null) {
            Coordinate position = null;
            int state = provider.getState();
            if (info != null) {
                position = info.getPosition();
         }

            // Only state 1 with a known position updates the location; the fallthrough into
            // default does nothing.
            switch(state) {
                case 1:
                    if (position != null) {
                        this.location = position;
               }
            default:
            }
      }

    }

    @Override
    public void redraw() {
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        if (this.isReady()) {
            // Last argument is the action: 0 down, 1 up, 2 move; -1 marks a missing second finger.
            this.glMap.nativeSetTouch(x, y, -1, -1, this.getVelocityX(), this.getVelocityY(), 0);
      }

        return true;
    }

    @Override
    public boolean onTouchUp(int x, int y) {
        if (this.isReady()) {
            this.glMap.nativeSetTouch(x, y, -1, -1, this.getVelocityX(), this.getVelocityY(), 1);
      }

        // The position button loses flag 2 even when the renderer is not ready.
        NavigationLayer2.posButton.removeFlag(2);
        return true;
    }

    @Override
    public boolean onTouchMove(int x, int y) {
        if (this.isReady()) {
            this.glMap.nativeSetTouch(x, y, -1, -1, this.getVelocityX(), this.getVelocityY(), 2);
      }

        return true;
    }

    @Override
    public boolean onDragStart(int x1, int y1, int x2, int y2) {
        boolean handled = false;
        if (this.isReady()) {
            this.glMap.nativeSetTouch(x1, y1, x2, y2, this.getVelocityX(), this.getVelocityY(), 0);
         handled = true;
      }

        return handled;
    }

    @Override
    public boolean onDragEnd(int x1, int y1, int x2, int y2) {
        boolean handled = true;
        if (this.isReady()) {
            this.glMap.nativeSetTouch(x1, y1, x2, y2, this.getVelocityX(), this.getVelocityY(), 1);
      } else {
            handled = false;
      }

        return handled;
    }

    @Override
    public boolean onDragMove(int x1, int y1, int x2, int y2) {
        boolean handled = false;
        if (this.isReady()) {
            this.glMap.nativeSetTouch(x1, y1, x2, y2, this.getVelocityX(), this.getVelocityY(), 2);
         handled = true;
      }

        return handled;
    }

    @Override
    public void onValue(float value) {
        // Display rotation in quarter turns is added in degrees, then wrapped once into 0..359;
        // e.g. 300 + 1*90 = 390 becomes 30.
        int rotation = (int)value + OrientationSensors.getDisplayRotation() * 90;
        if (rotation >= 360) {
            rotation -= 360;
      }

        if (rotation < 0) {
            rotation += 360;
      }

        if (this.created && this.glMap != null) {
         this.glMap.rotation = rotation;
      }

    }

    @Override
    public void onOrientationChanged(float x, float y, float z) {
        if (this.glMap != null) {
         this.glMap.setOffset(x, y, z);
      }

    }

    @Override
    public void paint(CanvasPainter painter) {
        // Until the renderer is ready a logo with the "3D" label is drawn centred, and the
        // previous font is restored after.
        if (!this.isReady()) {
         int centerX = this.getWidth() / 2;
         int centerY = this.getHeight() / 2;
         int belowCenterY = centerY + 16;
         Font timesBoldCurrentFont = painter.getFont();
         BitmapImage logoImage = IconLoader.loadIconFallback("l_logo.png");
         painter.drawImageAnchored(logoImage, centerX, centerY, 3);
         int textY = centerY + logoImage.getHeight() / 2 + 16;
            painter.setFont(GameMain.fontItalicSmall);
            painter.setColor(25802);
            painter.drawText("3D", centerX, textY, 17);
            painter.setFont(timesBoldCurrentFont);
      }

    }

    @Override
    public boolean isShowingMap() {
        return this.created && this.glMap != null ? this.glMap.isShown() : false;
    }

    @Override
    public String toString() {
        return "Map3D";
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    public int getLoadingProgress() {
        return 0;
    }

    @Override
    public void onTouch(int dx, int dy) {
    }

    @Override
    public boolean isLocked() {
        // Always reports locked, regardless of the active flag set by setLocked.
        return true;
    }

    @Override
    public void closeMapLayer(boolean enabled) {
    }

    /**
     * Puts the renderer's view into the screen this view was made on, under its canvas.
     */
    void attachView() {
        ((OverlayPanel)this.parentScreen.getActiveView()).viewport.addView(this.glMap, 0);
    }

    /**
     * Takes the renderer's view off the screen on the UI thread; dispose may run on the timer
     * thread.
     */
    void detachView() {
        final GLMap view = this.glMap;
        GameMain.runOnUi(new Runnable() {
            public void run() {
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
            }
        });
    }

    @Override
    public void stop() {
        this.dispose();
    }

    @Override
    public void refresh() {
        this.requestRepaint();
    }

    @Override
    public void restartView() {
        this.requestRepaint();
    }

    @Override
    public void show() {
        this.update();
    }

    @Override
    public boolean isEmpty() {
        return !this.isShowingMap();
    }

    @Override
    public boolean isMapLoaded() {
        return this.mapDesc != null;
    }

    @Override
    public boolean hasPosition() {
        return this.location != null;
    }

    @Override
    public Coordinate getPosition() {
        return this.location;
    }

    @Override
    public void show(ViewKind kind, Coordinate position) {
        this.handleTap(kind, position);
    }

    @Override
    public void showLocation(ViewKind kind, Coordinate position) {
        this.handleTap(kind, position);
    }

    @Override
    public void setTrack(Track track) {
        this.showTrack(track);
    }

    @Override
    public MapDescriptor2 getActiveDescriptor() {
        return this.currentDesc;
    }

    @Override
    public MapDescriptor2 getDescriptor() {
        return this.currentDesc;
    }

    @Override
    public MapDescriptor2 getSelectedMap() {
        return this.currentDesc;
    }

    /** The view mode, mode type 1 of setMode. */
    @Override
    public int getMode() {
        return this.getMode(1);
    }

    @Override
    public void setMode(int mode) {
        this.setMode(1, mode);
    }

    @Override
    public int getScreenWidth() {
        return this.width;
    }

    @Override
    public int getScreenHeight() {
        return this.height;
    }

    @Override
    public int getDensity() {
        return MIDlet.a().getResources().getDisplayMetrics().densityDpi;
    }

    /** The 3D view is not laid out around the tool bar. */
    @Override
    public void setLevel(int level) {
    }

    /** The 3D view has no route overlay. */
    @Override
    public RouteSettings getOverlay() {
        return null;
    }

}
