package unnamed;

public class ToggleItem extends MenuCommand {
	private Toggleable toggleListener;

	/**
	 * @see MenuCommand#MenuCommand(String, int, int)
	 */
	public ToggleItem(String label, int type) {
		// Uses 99 as the default command.
		this(label, type, 99);
	}

	/**
	 * @see MenuCommand#MenuCommand(String, int, int)
	 */
	public ToggleItem(String label, int type, int command) {
		super(label, type, command);

		// Only subclasses that also implement Toggleable start out toggled on.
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
