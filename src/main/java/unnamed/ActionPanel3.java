package unnamed;

/**
 * The track pane of MapLayer2D: draws and edits the track on the map view. When a track settings
 * dialog of the pane is done, the map screen is shown again; "Speichern" (visible true) first
 * saves the edited track.
 */
class ActionPanel3 extends TrackPane {
	private final MapLayer2D owner;

	ActionPanel3(MapLayer2D owner, ProgressListener listener, LogoView view, int[] colors) {
		super(listener, view, colors);
		this.owner = owner;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && isEditing()) {
			owner.runAfterTrackLoad(new ActionPanel3.ShowMap());
		} else {
			new ActionPanel3.ShowMap().run();
		}
	}

	/** Shows the map screen again. */
	class ShowMap implements Runnable {
		public void run() {
			GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
			owner.requestRepaint();
		}
	}
}
