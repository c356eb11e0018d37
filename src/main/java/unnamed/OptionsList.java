package unnamed;

/**
 * A list screen in the manner of a J2ME List (implicit choice) that shows itself on start and
 * returns to the screen shown before on stop.
 */
public class OptionsList extends ListScreen {

	/**
	 * Shows the list and brings back the screen it replaced.
	 */
	final ScreenSwitch helper = new ScreenSwitch();

	/**
	 * @param asPanel true shows the list as a panel, false as a dialog
	 */
	public OptionsList(String title, String[] labels, BitmapImage[] icons, boolean asPanel) {
		super(title, asPanel ? 0x13 : 3, labels, icons);
	}

	public void start() {
		helper.activate();
	}

	public void stop() {
		helper.deactivate();
	}

	final class ScreenSwitch {
		private Displayable previous;

		void activate() {
			previous = GameMain.getDisplay().getCurrent();
			GameMain.getDisplay().setCurrent(OptionsList.this);
		}

		void deactivate() {
			if (previous != null && previous != OptionsList.this) {
				GameMain.getDisplay().setCurrent(previous);
			} else {
				GameMain.getDisplay().dismiss(OptionsList.this);
			}
			previous = null;
		}
	}
}
