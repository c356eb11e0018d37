package unnamed;

/**
 * The progress row of a long file job: the job writes its progress text here from its own thread,
 * and the row shows it on the UI thread; enabled is set once the user has cancelled the job.
 */
public class TextTask implements Runnable {
	ActionButtonItem callback;
	boolean enabled;
	private String text;

	public void setText(String text) {
		this.text = text;
		if (callback != null) {
			GameMain.runOnUi(this);
		}
	}

	@Override
	public void run() {
		callback.setText(text);
	}
}
