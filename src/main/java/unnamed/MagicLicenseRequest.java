/*
 * Completes a request started by requestPreinstalledLicense. finish rethrows any recorded failure,
 * then reads two response parameters. A disabledmagic value equal to this magic name sets
 * magic_<name> to "true", so later requests skip it. A hex license value is passed to
 * extractContent. IOExceptions are shown to the user; other failures are only logged.
 */
package unnamed;

import java.io.IOException;

class MagicLicenseRequest extends LicenseTask {
	final LicenseManager owner;
	final String magicName;
	MagicLicenseRequest(LicenseManager owner, String magicName) {
		this.owner = owner;
		this.magicName = magicName;
	}

	@Override
	public void finish()
	{
		try
		{
			if (failure != null) throw failure;
			LicenseDocument ld = parseLicense();
			String resMagic = (String)ld.getParams().get("disabledmagic");
			if ((resMagic != null) && (resMagic.equals(magicName)))
			{
				PropertyManager.getInstance().setValue("magic_" + resMagic, "true");
				Logger.logErrorMessage("Magic deactivated by server: \"" + resMagic + "\"");
			}
			String datastr = (String)ld.getParams().get("license");
			if (datastr != null)
			{
				String err = LicenseManager.getInstance().extractContent(StringUtils.hexToBytes(datastr));
				// A null result means the license failed isValid; treating it as an error routes
				// it to the log below.
				if (err == null) throw new Exception("Adding License failed: " + datastr);
			}
		}
		catch (IOException e)
		{
			Logger.showError("Lizenz", e);
		}
		catch (Throwable t)
		{
			Logger.logErrorWithTrace("Lizenz", t);
		}
	}
}
