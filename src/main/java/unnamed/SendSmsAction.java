/*
 * Dialog action that sends an SMS after expanding braces in both the message and the phone number.
 */
package unnamed;

class SendSmsAction extends DialogAction {
	private String message;
	private String phoneNumber;

	public SendSmsAction(String title, String msg, String number) {
		super();
		super.title = title;
		message = msg;
		phoneNumber = number;
		// Added to the error text when sending fails.
		errorHint = GermanUiStrings.NmsSettingsHintError;
	}

	@Override
	public void detectDecimalSeparator() {
		SmsSession.getCurrent().sendSms(expandBraces(message), expandBraces(phoneNumber), false);
	}
}
