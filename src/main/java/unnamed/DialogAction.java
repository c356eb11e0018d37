/*
 * Base for dialog actions: a subclass supplies the work in detectDecimalSeparator, and run turns
 * any failure into a RuntimeException whose message names the action title, the hint and the
 * original message.
 */
package unnamed;

abstract class DialogAction extends StringUtils implements Runnable {
	public LicenseDialog dialog;
	public SettingsTable params;
	protected String title;
	protected String errorHint;

	public DialogAction() {
		errorHint = "";
	}

	@Override
	public String process(String paramName) {
		return params.getOrEmpty(paramName);
	}

	public void run() {
		try {
			detectDecimalSeparator();
		} catch (Exception e) {
			String errorMessage = GermanUiStrings.ExecutingPrefixError + title + "\"\n" + errorHint;
			if (e.getMessage() != null) {
				errorMessage = errorMessage + e.getMessage();
			}
			throw new RuntimeException(errorMessage);
		}
	}

	public abstract void detectDecimalSeparator();
}
