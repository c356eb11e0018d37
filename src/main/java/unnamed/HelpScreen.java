package unnamed;

/**
 * The help screen of the main menu: the version info and the entries the plugins add to its menu
 * (getMenu), each run by selecting it. With showTip set it also offers to rate the app. Back
 * returns to the map screen when returnToMap is set, otherwise to the screen shown before.
 */
public class HelpScreen extends ListScreen implements MenuActionListener {

	private static final MenuItem2 backCommand = GameMain.menuEntry;
	private static final MenuItem2 selectCommand = new MenuItem2(GermanUiStrings.SelectionTitle, 4, 2);

	/**
	 * The entries the plugins add, built on first use and kept for every help screen.
	 */
	private static DefaultTaskQueue menu;

	private final boolean returnToMap;
	private final Displayable previous;
	private final int versionIndex;
	private final int errorReportIndex;
	private int ratingIndex = -1;

	public static TaskQueue getMenu() {
		if (menu == null) {
			menu = new DefaultTaskQueue();
		}
		return menu;
	}

	/**
	 * Drops the plugin entries at exit; the plugins add them again on the next start.
	 */
	public static void resetSharedList() {
		menu = null;
	}

	public HelpScreen(boolean showTip, boolean returnToMap) {
		super(GermanUiStrings.HelpLabel, 3);
		this.returnToMap = returnToMap;
		this.previous = GameMain.getDisplay().getCurrent();
		if (showTip) {
			ratingIndex = addItem(GermanUiStrings.SendRatingLabel, IconLoader.loadIcon("help.png"));
		}
		versionIndex = addItem(GermanUiStrings.VersionInfoLabel, IconLoader.loadIcon("help.png"));
		// The error report carries the licence messages and the version info to the support.
		errorReportIndex = addItem(GermanUiStrings.SendErrorFileCommand, IconLoader.loadIcon("help.png"));
		((DefaultTaskQueue) getMenu()).resolveAll(this);
		addMenuItem(backCommand);
		addMenuItem(selectCommand);
		setDefaultItem(selectCommand);
		setListener(this);
	}

	@Override
	public void onMenuAction(MenuItem2 command, Displayable displayable) {
		if (command == backCommand) {
			GameMain.getDisplay().setCurrent(returnToMap || previous == null ? GameMain.getMainScreen() : previous);
		}
		else if (command == Dialogs.yesCommand) {
			// Yes to the rating question: the app's page of the store is opened.
			GameMain.getDisplay().setCurrent(this);
			Dialogs.openPlatformUrl("market://details?id=" + AppState.getInstance().getMidlet().getPackageName());
			Dialogs.postToast(GermanUiStrings.RatingThanksMessage, GermanUiStrings.SendRatingLabel, false);
		}
		else if (command == Dialogs.noCommand) {
			GameMain.getDisplay().setCurrent(this);
		}
		else {
			int index = getSelectedIndex();
			if (index == versionIndex) {
				VersionInfo.showAbout();
			}
			else if (index == errorReportIndex) {
				Logger.sendErrorReport();
			}
			else if (index == ratingIndex) {
				Dialogs.showOptionDialog(GermanUiStrings.SendRatingLabel, GermanUiStrings.RatingPromptMessage, this);
			}
			else {
				menu.dispatch(index);
			}
		}
	}
}
