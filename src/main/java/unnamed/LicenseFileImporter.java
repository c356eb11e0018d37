/*
 * Imports a license file as a FileTask. Only its first line is used: it is parsed as hex and
 * handed to LicenseManager.extractContent, which checks and stores it.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class LicenseFileImporter extends FileTask {
	final LicenseManager owner;
	/**
	 * importLicenseFile passes the same manager for both references, and process uses ownerRef.
	 */
	final LicenseManager ownerRef;
	LicenseFileImporter(LicenseManager owner, String filename, int flags, LicenseManager licenseManager) {
		super(filename, flags);
		this.owner = owner;
		this.ownerRef = licenseManager;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object context)
	{
		try
		{
			LineReader r = new LineReader(in);
			String topContentId = r.readLine();
			byte[] contentId = StringUtils.hexToBytes(topContentId);
			r.close();
			String err = ownerRef.extractContent(contentId);
			// extractContent returns null when the license fails SignedLicense.isValid, so that
			// case is logged here rather than thrown.
			if (err == null)
			{
				Logger.logErrorMessage("Keine gültige Lizenz! \"" + topContentId + "\"");
			}
		}
		catch (Exception e)
		{
			// Any read, parse or store failure is logged and not passed on to the FileTask caller.
			Logger.logErrorWithTrace("Fehler beim Lizenz Importieren!", e);
		}
	}
}
