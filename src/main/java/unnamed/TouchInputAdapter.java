package unnamed;

/**
 * Menu pane of the map screen. An item with a list opens it; the zoom list's entries go to the
 * current map as atlas level (0 and up) or as magnification (negative).
 */
class TouchInputAdapter extends MenuBarPane {
	private final NavigationLayer2 layer;

	TouchInputAdapter(NavigationLayer2 layer, int width, int height) {
		super(width, height);
		this.layer = layer;
	}

	@Override
	public int getZoomStep() {
		return layer.getLevel();
	}

	@Override
	public void setZoomLevel(int level) {
		layer.setDetail(level);
	}

	@Override
	public int onItemAction(MemberInfo item) {
		if (item.getValue() != null) {
			item.addFlag(4);
			return -1;
		}
		return item.type;
	}
}
