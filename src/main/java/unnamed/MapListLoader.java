/*
 * Background step that loads the ordered map list and reports the outcome through its parent
 * MapDownloadCallback. perform fills sources and may set failure. finish then clears the loading
 * message and either restores a screen or hands the list to the callback, depending on the
 * parent's showDialog flag.
 */
package unnamed;

class MapListLoader extends StepTask {
    final MapDownloadCallback parent;
    final Displayable progress;
    MapDescriptor2[] sources = null;

    MapListLoader(MapDownloadCallback parent, Displayable progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public void perform() {
        StringBuffer missingMaps = new StringBuffer();
        this.sources = MapBundle.loadMapsOrdered(39, missingMaps);
        // Any missing-map text turns the whole load into a failure, even though sources has
        // already been assigned.
        if (missingMaps.length() > 0) {
            String problemMsg = GermanUiStrings.InvalidMapDescriptorMessage;
            this.failure = new Exception(problemMsg + " " + missingMaps.toString());
        }
    }

    @Override
    public void finish() {
        if (progress != null) {
            progress.setNamedValue((NamedValue) null);
        }
        
        if (failure == null) {
            if (!parent.showDialog) {
                if (parent.dialog != null) {
                    GameMain.getDisplay().setCurrent(parent.dialog);
                } else {
                    GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
                }
            } else {
                // A null or empty list reaches no callback and changes no screen.
                if (parent.showDialog && sources != null && sources.length > 0) {
                    if (parent.callback != null) {
                        parent.callback.onResult(sources);
                    }
                }
            }
        } else {
            Logger.showError("Verbindungsfehler", failure);
        }
    }
}
