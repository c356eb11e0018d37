package unnamed;

import android.telephony.SmsManager;

/**
 * The "sms://" connection opened by ConnectionFactory, sending through Android's SmsManager. An
 * address with a port ("sms://number:port") is sent as a data SMS to that port, one without as a
 * plain text SMS. Incoming messages reach the app through the PushRegistry receiver, not here.
 */
public class MessageConnection implements IoAction {

	private MessageListener listener;

	/**
	 * Makes a message for the given address; every message is a text message.
	 */
	public TextMessage newMessage(String type, String address) {
		return new TextMessage(address);
	}

	public void send(TextMessage message) {
		String number = message.getAddress();
		if (number.startsWith("sms://")) {
			number = number.substring(6);
		}
		String text = message.getText() == null ? "" : message.getText();
		SmsManager manager = SmsManager.getDefault();
		int colon = number.indexOf(':');
		if (colon != -1) {
			short port = (short) Integer.parseInt(number.substring(colon + 1));
			manager.sendDataMessage(number.substring(0, colon), null, port, text.getBytes(), null, null);
		} else {
			manager.sendTextMessage(number, null, text, null, null);
		}
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void close() {
		listener = null;
	}
}
