/*
 * Handles the yes/no dialog from LicenseManager.requestLicense: only the yes command calls
 * requestLicenseFor on the stored product key, and other commands do nothing.
 */
package unnamed;

class LicenseRequestListener implements MenuActionListener {
	final LicenseManager owner;
	final TileKey product;
	LicenseRequestListener(LicenseManager owner, TileKey product) {
		this.owner = owner;
		this.product = product;
	}
	@Override
	public void onMenuAction(MenuItem2 c, Displayable d)
	{
		if (c == Dialogs.yesCommand)
		{
			owner.requestLicenseFor(product);
		}
	}
}
