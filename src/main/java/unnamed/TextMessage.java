package unnamed;

/**
 * A text message made by MessageConnection.newMessage for one address ("sms://number[:port]").
 */
public class TextMessage {

	private final String address;
	private String text;

	TextMessage(String address) {
		this.address = address;
	}

	public void setText(String text) {
		this.text = text;
	}

	String getText() {
		return text;
	}

	String getAddress() {
		return address;
	}
}
