/*
 * Callback for LicenseManager.decodeMessage's brace expansion. It maps four fixed codes to UI
 * strings and returns null for any other parameter, leaving expandBraces to handle that.
 */
package unnamed;

final class LicenseStringResolver extends StringUtils {

	@Override
	public String process(String param)
	{
		if (param.equals("#0136"))
		{
			return GermanUiStrings.LicenseNotFoundError;
		}
		if (param.equals("#0137"))
		{
			return GermanUiStrings.LicenseReleaseError;
		}
		if (param.equals("#0138"))
		{
			return GermanUiStrings.LicenseReleaseMaxError;
		}
		if (param.equals("#0139"))
		{
			return GermanUiStrings.LicenseReleaseSuccess;
		}
		return null;
	}

}
