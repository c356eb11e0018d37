package unnamed;

/**
 * Running text shown along a screen (set with setTicker).
 */
public class Ticker {

	private String text;

	public Ticker(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
