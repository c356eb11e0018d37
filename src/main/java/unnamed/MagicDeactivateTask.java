/*
 * Runs in the background for LicenseErrorHandler. If the boolean property named by magicName is
 * set, it sets the property to "false", deletes all stored licenses through clearLicenses and
 * shows an info alert. Otherwise it does nothing.
 */
package unnamed;

class MagicDeactivateTask extends ThreadLight {

	final LicenseErrorHandler owner;
	final String magicName;

	MagicDeactivateTask(LicenseErrorHandler licenseErrorHandler, String string, String data) {
		super(string);
		this.owner = licenseErrorHandler;
		this.magicName = data;
	}

	@Override
	public void execute()
	{
		if (PropertyManager.getInstance().getBoolean(magicName))
		{
			String param = magicName;
			PropertyManager.getInstance().setValue(param, "false");
			LicenseManager.getInstance().clearLicenses();
			Dialogs.showInfoAlert(GermanUiStrings.LicenseLabel, GermanUiStrings.LicensesDeletedMessage);
		}
	}
}
