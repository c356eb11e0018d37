package unnamed;

public class ToggleItem extends MenuItem2 {
	private Toggleable toggleListener;

	/**
	 * @see MenuItem2#MenuItem2(String, int, int)
	 */
	public ToggleItem(String label, int type) {
		// Uses 99 as the default command.
		this(label, type, 99);
	}

	/**
	 * @see MenuItem2#MenuItem2(String, int, int)
	 */
	public ToggleItem(String label, int type, int command) {
		super(label, type, command);

		// A toggle item starts out toggled on, so a form item shows it as a button.
		if (this instanceof Toggleable) {
			this.toggleListener = ((Toggleable) this);
		}

		if (this.toggleListener != null) {
			toggleListener.setToggled(true);
		}
	}

	public ToggleItem(String label) {
		this(label, 8);
	}
}
