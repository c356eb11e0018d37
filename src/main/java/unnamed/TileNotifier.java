package unnamed;

/**
 * Subclass of {@link TileElevationLoader} that notifies the GL renderer about
 * loaded tiles.
 */
class TileNotifier extends TileElevationLoader {
    final Map3DView view;

    TileNotifier(Map3DView view, MapDescriptor descriptor) {
        super(descriptor);
        this.view = view;
    }

   /**
    * Pass the first two tile keys to the native GL renderer if the map is ready.
    *
    * @param keyNames tile key name strings, or {@code null}
    */
    @Override
    public void notifyTiles(String[] keyNames) {
        try {
            // Expects at least two keys; a shorter array throws and is only logged.
            if (keyNames != null && view.isMapReady()) {
                // Any exception, including a renderer released during dispose, is caught so loader
                // threads keep running.
                view.glMap.nativeNotifyTile(keyNames[0], keyNames[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
