package unnamed;

/* Forwards events of a hint panel to its owning widget. */
class NamedHook extends ActionPanel {
	/**
	 * Receives the change notification for every event on the hint panel.
	 */
	final WidgetBase owner;

	NamedHook(WidgetBase owner, String s) {
		super(s);
		this.owner = owner;
	}

	@Override
	public void handleEvent(MenuItem2 command, MenuItem4 source) {
		owner.onChanged();
	}
}
