/*
 * Handles the license entry form's commands. On the continue command, a non-empty typed value is
 * passed to LicenseManager.showMessage. Either way, the screen that was current at construction is
 * shown again.
 */
package unnamed;

class LicenseDialogListener implements MenuActionListener {
	final LicenseManager owner;
	final TextInputItem dialogData;
	Displayable listener;

	LicenseDialogListener(LicenseManager owner, TextInputItem data) {
		this.owner = owner;
		this.dialogData = data;
		// Captured at construction, so the listener must be built before the form replaces the
		// current screen, as clear() does.
		listener = GameMain.getDisplay().getCurrent();
	}

	@Override
	public void onMenuAction(MenuItem2 c, Displayable d)
	{
		if (c == Dialogs.continueCommand)
		{
			String licStr = dialogData.getValue2();
			if (licStr.length() > 0)
			{
				LicenseManager.getInstance().showMessage(licStr);
			}
			GameMain.getDisplay().setCurrent(listener);
		}
		else
		{
			GameMain.getDisplay().setCurrent(listener);
		}
	}
}
