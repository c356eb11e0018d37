package unnamed;

/**
 * Callback handed to a dialog: the dialog stores itself (or its result) with setValue, and calls
 * reset when it is done, so the owner can read the value and go on.
 */
public abstract class DataHolder {

	private Object value;

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Called by the dialog when it is done.
	 */
	public abstract void reset();
}
