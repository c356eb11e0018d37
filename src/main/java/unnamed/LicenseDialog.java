/*
 * Form dialog built from a license document: show runs the pre-actions, remembers the current
 * display and puts itself on screen, and hide restores that display. OK collects every form item's
 * value into the shared params, runs the post-actions, hides, and reports code 0. Cancel hides and
 * reports 1 with null data. Results go to the callback given to show, which stays null until show
 * is called.
 */
package unnamed;

import java.util.Vector;

public class LicenseDialog extends OptionDialog implements MenuActionListener {
	public Vector preActions;
	public Vector postActions;
	protected SettingsTable params;

	// Callback and the display shown before this dialog
	private ActionCallback callback;
	private Displayable subscription;

	// Dialog items
	private MenuItem2 okButton;
	private MenuItem2 cancelButton;
	/**
	 * Gathers all text added through addText2, so show can store it with LicenseMessageLog.
	 */
	private StringBuffer text;
	public String id;

	public LicenseDialog(String id, String title) {
		super(title);
		this.okButton = new MenuItem2(GermanUiStrings.OkButton, 4, 1);
		this.cancelButton = new MenuItem2(GermanUiStrings.CancelButton, 3, 2);
		this.text = new StringBuffer();
		setNamedValue((NamedValue) null);
		this.id = id;
		addOption(this.okButton);
		addOption(this.cancelButton);
		setListener(this);
	}

	public void show(ActionCallback actioncallback, SettingsTable parameters) {
		this.callback = actioncallback;
		this.params = parameters;
		if (this.text.length() > 0) {
			LicenseMessageLog.storeMessage(this.text.toString());
		}
		runActions(this.preActions);
		// Captured before switching, so hide can return to whatever was on screen.
		this.subscription = GameMain.getInstance().displayHolder.getCurrent();
		GameMain.getInstance().displayHolder.setCurrent(this);
	}

	@Override
	public void hide() {
		if (this.subscription != null) {
			GameMain.getInstance().displayHolder.setCurrent(this.subscription);
		}
	}

	public void addText2(String s) {
		addText(s);
		this.text.append(s);
	}

	public void onLicenseParams(SettingsTable params) {
	}

	/**
	 * Linear scan that returns the first form item with a matching id, or null when none matches.
	 */
	public FormItem2 findInput(String itemId) {
		int i = getItemCount();
		for (int j = 0; j < i; j++) {
			MenuItem4 item = getItem(j);
			if (item instanceof FormItem2) {
				FormItem2 input = (FormItem2) item;
				if (input.getId().equals(itemId))
					return input;
			}
		}
		return null;
	}

	protected void notifyCallback(int code, SettingsTable data) {
		if (this.callback != null) {
			this.callback.onResult(code, data);
		}
	}

	private void runActions(Vector actions) {
		if (actions != null) {
			int i = actions.size();
			for (int j = 0; j < i; j++) {
				DialogAction action = (DialogAction) actions.elementAt(j);
				// Each action gets this dialog and the current params before it runs; a
				// RuntimeException from one action stops the remaining ones.
				action.dialog = this;
				action.params = this.params;
				action.run();
			}

		}
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable displayable) {
		if (item == this.okButton) {
			// Writes into the same params object passed to show, so the entered values stay
			// visible to later dialogs of the document.
			SettingsTable data = this.params;
			try {
				if (data == null) {
					data = new SettingsTable();
				}
				int count = getItemCount();
				for (int i = 0; i < count; i++) {
					MenuItem4 menuItem4 = getItem(i);
					if (menuItem4 instanceof FormItem2) {
						FormItem2 input = (FormItem2) menuItem4;
						// The key joins dialog id and item id, e.g. dialog pay with input email
						// gives pay.email.
						data.put((new StringBuilder()).append(this.id).append(".").append(input.getId()).toString(),
								input.getValue());
					}
				}
			} catch (Exception ex) {
				// A value that fails validation leaves the dialog open and does not call back.
				Logger.showError(GermanUiStrings.InvalidInputError, ex);
				return;
			}
			try {
				runActions(this.postActions);
				hide();
				notifyCallback(0, data);
			} catch (Exception ex) {
				Logger.showError(GermanUiStrings.LicenseAcquireError, ex);
			}
		} else {
			hide();
			notifyCallback(1, null);
		}
	}
}
