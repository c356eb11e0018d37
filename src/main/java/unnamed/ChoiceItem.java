package unnamed;

/**
 * A choice form item in the manner of a J2ME ChoiceGroup: type 1 shows radio buttons (one
 * selected), 2 checkboxes (any selected), 4 a dropdown.
 */
public class ChoiceItem extends ForwardingItem {

	public ChoiceItem(String label, int type) {
		super(createChoice(label, type));
	}

	public ChoiceItem(String label, int type, String[] values, BitmapImage[] icons) {
		this(label, type);
		for (int i = 0; i < values.length; i++) {
			addItem(values[i], icons != null ? icons[i] : null);
		}
	}

	public int append(String value, BitmapImage icon) {
		return addItem(value, icon);
	}

	public int addOption(String value, BitmapImage icon) {
		return addItem(value, icon);
	}

	public void deleteAll() {
		clear();
	}

	public int size() {
		return getItemCount();
	}

	public void setSelectedIndex(int index, boolean value) {
		setSelected(index, value);
	}

	public boolean isSelected(int index) {
		return isSelectedAt(index);
	}

	private static ChoiceModel createChoice(String label, int type) {
		switch (type) {
		case 2:
			return new CheckBoxGroupItem(label);
		case 4:
			return new SpinnerItem(label);
		default:
			return new RadioGroupItem(label);
		}
	}
}
