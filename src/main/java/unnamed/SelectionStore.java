package unnamed;

public class SelectionStore {
	/**
	 * Returns the index of the given text within the {@link ChoiceItem}, or -1 if no item with matching text was found
	 * 
	 * @param item
	 *            the {@link ChoiceItem} to search in
	 * @param text
	 *            the label of the searched item
	 * @return index of item found in {@link ChoiceItem} @item, or -1 if item was not found
	 */
	public static int indexOfItem(ChoiceItem item, String text) {
		int count = item.getItemCount();

		for (int i = 0; i < count; i++) {
			if (item.getItemText(i).equals(text)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Saves the current selection of a ChoiceItem on the device, to be able to restore it on the next run
	 * 
	 * @param item
	 *            the {@link ChoiceItem} which's selection state should be stored
	 * @param category
	 *            unique key to store the selection state in
	 */
	public static void saveSelection(ChoiceItem item, String category) {
		String data = encodeSelection(item);

		if (data != null) {

			try {
				// store encoded value in PropertyManager
				PropertyManager.getInstance().setValue(category, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the selected state of a ChoiceItem from the device storage
	 * 
	 * @param item
	 *            the {@link ChoiceItem} to set the selection state on
	 * @param category
	 *            unique key to read the selection state from
	 */
	public static void restoreSelection(ChoiceItem item, String category) {
		try {
			String key = PropertyManager.getInstance().getValue(category);
			if (key != null) {
				applySelection(item, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a certain selection state on a ChoiceItem
	 * 
	 * @param item
	 *            the ChoiceItem to set the selection state on
	 * @param value
	 *            the selection state in String form
	 */
	public static void applySelection(ChoiceItem item, String value) {
		// The format is 'F' followed by one '0' or '1' per item, or 'I' followed by one index;
		// shorter strings are ignored.
		if (value.length() >= 2) {
			// is this a MULTIPLE selection?
			if (value.charAt(0) == 'F') {
				if (item.getItemCount() > 0) {
					// retrieve the individual selection values
					boolean[] booleans = new boolean[item.getItemCount()];
					// Extra digits beyond the item count are skipped, and missing digits leave
					// their items unselected.
					for (int i = 1; i < value.length(); i++) {
						int index = i - 1;
						if (index < item.getItemCount()) {
							booleans[index] = value.charAt(i) == '1';
						}
					}
					item.setSelections(booleans);
				}

			} else if (value.charAt(0) == 'I') {
				// An index that does not parse becomes 0, so the first item is selected.
				int index = StringUtils.parseIntOrZero(value.substring(1));
				item.setSelected(index, true);
			}
		}
	}

	/**
	 * Generates a String representation of the passed {@link ChoiceItem}'s selection state
	 * 
	 * @param item
	 *            the {@link ChoiceItem} to get the selection state from
	 * @return String representation of the {@link ChoiceItem} @item's selection state
	 */
	public static String encodeSelection(ChoiceItem item) {
		// Returns null for an empty item, which makes saveSelection store nothing.
		String info = null;
		if (item.getItemCount() > 0) {
			// check if this is a MULTIPLE selection
			boolean[] booleans = new boolean[item.getItemCount()];
			int selected = item.findSelected(booleans);
			StringBuffer buffer = new StringBuffer();

			// Any selection found gives the 'F' form, e.g. three items with the middle one
			// selected give "F010".
			if (selected > 0) {
				buffer.append('F');
				for (int i = 0; i < item.getItemCount(); i++) {
					buffer.append(booleans[i] ? '1' : '0');
				}

			} else {
				buffer.append("I" + item.getSelectedIndex());
			}

			info = buffer.toString();
		}
		return info;
	}
}
