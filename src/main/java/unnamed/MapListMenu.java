package unnamed;

/**
 * List-based map/layer browser menu.
 *
 * <p>Displays available {@link MapDescriptor2} layers in a list, filters
 * them by coordinate or track points, and calls {@link #onLayerSelected(int, MapDescriptor2)}
 * when the user confirms a selection.</p>
 */
public abstract class MapListMenu extends ListScreen implements MenuActionListener {
    /**
     * The back command reuses the shared menu entry from GameMain.
     */
    private static final MenuItem2 backCommand = GameMain.menuEntry;
    private static final MenuItem2 selectCommand = new MenuItem2(GermanUiStrings.SelectionTitle, 4, 2);

    Coordinate location;
    MapDescriptor2[] layers;
    MapDescriptor2 selected;

    public MapListMenu() {
        super(GermanUiStrings.SelectMapLabel, 3);
        addMenuItem(backCommand);
        addMenuItem(selectCommand);
        this.setListener(this);
    }

   /**
    * Set the current location and load available layers for that coordinate.
    *
    * @param location the current location
    * @param active the active layer descriptor
    */
    public void setTrack(Coordinate location, MapDescriptor2 active) {
        // The location filter and this method run on a worker thread from MapLoadTask and are not
        // synchronized with the UI.
        this.selected = active;
        this.location = location;
        this.layers = MapBundle.filterAvailable(MapBundle.loadMaps(3), this.location);
    }

   /**
    * Set the current location from a track point list and load matching layers.
    *
    * @param points vector of track points
    * @param active the active layer descriptor
    */
    public void setTrackList(ObjectVector points, MapDescriptor2 active) {
        this.selected = active;
        // The first track point becomes the location; an empty list leaves it null.
        this.location = points.size() > 0 ? (Coordinate)points.elementAt(0) : null;
        // Layers are filtered by the route, not by one point, unlike setTrack.
        this.layers = MapBundle.filterByRoute(MapBundle.loadMaps(3), points);
    }

    private void selectLayer(int index, MapDescriptor2 layer) {
        this.onLayerSelected(index, layer);
    }

    /**
     * The layer list is built in the background, and refreshLayers runs in finish.
     */
    public void loadTracks(ObjectVector points, MapDescriptor2 active) {
        TaskExecutor.execute(new MapLoadTask(this, points, active));
    }

    public void refreshLayers() {
        int selectedIndex = -1;
        if (this.layers != null) {
            for(int i = 0; i < this.layers.length; ++i) {
                MapBundle bundle = (MapBundle)this.selected;
                // If the selected bundle is available and has a level below 2 at the location, the
                // list shrinks to that one layer.
                if (bundle != null && this.layers[i].equals(bundle) && bundle.findMapIndexAt(this.location) < 2) {
                    this.layers = new MapDescriptor2[] { this.selected };
                    break;
                }
            }

            // With more than one layer the list is shown; exactly one is selected directly with no
            // screen shown.
            if (this.layers.length > 1) {
                for(int i = 0; i < this.layers.length; ++i) {
                    MapDescriptor2 layer = this.layers[i];
                    boolean isSelected = layer.equals(this.selected);
                    boolean isNet = (layer.type & 8) != 0;
                    boolean is3D = layer.isHidden();
                    // Network layers get the prefix "net.", hidden ones "3d.", others use the
                    // nickname alone.
                    String label = isNet ? "net." + layer.mapNickName : (is3D ? "3d." + layer.mapNickName : layer.mapNickName);
                    this.addItem(label, IconLoader.loadMapIcon(false, true, isSelected));
                    if (isSelected) {
                        selectedIndex = i;
                  }
               }

                if (selectedIndex >= 0) {
                    this.setSelected(selectedIndex, true);
               }

                GameMain.getInstance().getDisplay().setCurrent(this);
         } else if (this.layers.length == 1) {
                this.selectLayer(0, this.layers[0]);
         } else {
                this.addItem(GermanUiStrings.NoMapsAvailableMessage, null);
                GameMain.getInstance().getDisplay().setCurrent(this);
         }
      } else {
            this.addItem(GermanUiStrings.NoMapsAvailableMessage, null);
            GameMain.getInstance().getDisplay().setCurrent(this);
      }

   }

    @Override
    public void onMenuAction(MenuItem2 item, Displayable displayable) {
        MapDescriptor2 none = null;
        int index = this.getSelectedIndex();
        // Commands other than 4 and 1, or an empty list, report index -1 with no layer.
        if (this.layers == null || this.layers.length == 0 || item.getCommand() != 4 && item.getCommand() != 1) {
            this.selectLayer(-1, none);
      } else {
            // A negative list index passes null as the layer.
            this.selectLayer(index, index >= 0 ? this.layers[index] : none);
      }

    }

    public abstract void onLayerSelected(int index, MapDescriptor2 layer);
}
