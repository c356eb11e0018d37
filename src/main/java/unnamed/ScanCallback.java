package unnamed;

/**
 * Statistics graph of the map screen. Its left button starts or stops the statistics, its right
 * button asks whether the statistic values are to be reset.
 */
class ScanCallback extends AbstractChartModule implements MenuActionListener {
	private final NavigationLayer2 layer;

	ScanCallback(NavigationLayer2 layer, CanvasLayer host) {
		super(host);
		this.layer = layer;
	}

	@Override
	public int computeOffset(int side) {
		StatisticStore store = getManager();
		if (side == 2) {
			if (store.isRunning()) {
				store.stop(layer);
			} else {
				store.start(layer);
			}
		} else if (side == 1) {
			Dialogs.showConfirmDialog(GermanUiStrings.ResetStatisticsLabel,
					GermanUiStrings.ResetStatisticsConfirmMessage, this);
		}
		return side;
	}

	@Override
	public void onMenuAction(MenuItem2 action, Displayable source) {
		GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
		if (action == Dialogs.yesCommand) {
			((MovementManager) getManager()).resetModules();
			layer.requestRepaint();
		}
	}
}
