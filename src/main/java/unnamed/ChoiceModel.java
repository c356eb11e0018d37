package unnamed;

/**
 * A list of text entries of which some are selected, in the manner of a J2ME Choice.
 */
public interface ChoiceModel {
	int addItem(String value, BitmapImage icon);

	void clear();

	int findSelected(boolean[] selection);

	int getSelectedIndex();

	String getItemText(int index);

	boolean isSelectedAt(int index);

	void setItem(int index, String value, BitmapImage icon);

	void setSelections(boolean[] selection);

	void setSelected(int selectedIndex, boolean value);

	int getItemCount();
}
