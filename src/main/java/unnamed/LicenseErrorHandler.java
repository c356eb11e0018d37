/*
 * Starts a MagicDeactivateTask with the received string as the name of the property to check.
 */
package unnamed;

final class LicenseErrorHandler implements StringListener {

	@Override
	public void accept(String data)
	{
		MagicDeactivateTask task = new MagicDeactivateTask(this, GermanUiStrings.LicenseReleaseFailedError, data);
		task.start();
	}
}
