package unnamed;

/**
 * Tool bar of the map screen: the statistics button shows or hides the statistics graph, the 3D
 * button switches to the 3D view and back, and the position button makes the map follow the own
 * position.
 */
class KeyBindingHandler extends MenuBar {
	private final NavigationLayer2 layer;

	KeyBindingHandler(NavigationLayer2 layer, MemberInfo[] items, int align) {
		super(items, align);
		this.layer = layer;
	}

	@Override
	public int onItemSelected(MemberInfo item) {
		switch (item.type) {
		case 2:
			boolean show = !layer.gestureHandler.isEnabled();
			layer.gestureHandler.setEnabled(show);
			if (show) {
				NavigationLayer2.statButton.addFlag(2);
			} else {
				NavigationLayer2.statButton.removeFlag(2);
			}
			break;
		case 3:
			// in the 3D view the button goes back to the 2D map
			if (layer.currentScreen instanceof Map3DView) {
				layer.routeToSelection();
			} else {
				layer.tryEnable3D();
			}
			break;
		case 7:
			layer.setScreenActive(true);
			break;
		default:
			return -1;
		}
		layer.requestRepaint();
		return item.type;
	}
}
