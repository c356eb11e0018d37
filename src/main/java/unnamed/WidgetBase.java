/*
 * Abstract dialog holding menu and OK options and a single text input. An optional hint panel
 * (NamedHook) routes its events to onChanged, as this class's own handleEvent does. updateButtons
 * takes the display focus and remembers the previous holder; unregister gives it back.
 */
package unnamed;

public abstract class WidgetBase extends OptionDialog implements
		MenuActionListener, ActionListener {
	public static final MenuItem2 menuEntry = GameMain.menuEntry;
	public static final MenuItem2 okEntry = new MenuItem2(GermanUiStrings.OkButton,
			4, 0);

	private Displayable oldCurrent;

	private TextInputItem inputItem = null;

	public WidgetBase(String title, String label, String value, String hint,
			int constraints, int flag) {
		super(title);
		this.addOption(menuEntry);
		this.addOption(okEntry);
		setListener(this);
		inputItem = new TextInputItem(label, value, constraints, flag);
		this.addItem(inputItem);
		if (hint != null)
			this.addItem(new NamedHook(this, hint));
		// Initial focus goes to the input's view.
		this.updateFocus(inputItem.getView());
	}

	public WidgetBase(String title, String label, String value,
			int constraints, int flag) {
		this(title, label, value, null, constraints, flag);
	}

	public WidgetBase(String title, String label, String value) {
		// Defaults 128 and 1 are passed on as the input's constraints and flag.
		this(title, label, value, null, 128, 1);
	}

	/* Remember the focused item and take the focus. */
	public void updateButtons() {
		oldCurrent = GameMain.getDisplay().getFocusedItem();
		GameMain.getDisplay().setFocusedItem(this);
	}

	/* Give the focus back to the item remembered in updateButtons. */
	public void unregister() {
		if (oldCurrent != null) {
			GameMain.getDisplay().setFocusedItem(oldCurrent);
			// Cleared so a second call does nothing.
			oldCurrent = null;
		}
	}

	public String getText() {
		return inputItem.getValue2();
	}

	@Override
	public void handleEvent(MenuItem2 command, MenuItem4 source) {
		onChanged();
	}
	
	/**
	 * Empty hook that subclasses override; both option events and hint events arrive here.
	 */
	public void onChanged() {
	}
	
}
