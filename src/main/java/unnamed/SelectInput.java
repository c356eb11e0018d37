/*
 * Choice item that keeps its options and reports the selected ones as a single string.
 */
package unnamed;

import java.util.Vector;

class SelectInput extends ChoiceItem implements FormItem2 {
	private Vector options;
	public String id;
	private String title;
	private String shortTitle;

	public SelectInput(String id, String title, int argument, String aShortTitle) {
		super(title, argument);
		this.options = new Vector();
		this.id = id;
		this.title = title;
		this.shortTitle = aShortTitle;
	}

	public int addOption(SelectOption option) {
		// The index returned by append is stored in the option, so getValue can test whether it is
		// selected.
		option.index = append(option.text, null);
		options.addElement(option);
		return option.index;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getValue() {
		String resultValue = null;
		int i = options.size();
		for (int j = 0; j < i; j++) {
			SelectOption option = (SelectOption) options.elementAt(j);
			// Options marked not allowed never count; selected ids are joined with @, e.g. a and c
			// selected gives a@c, and nothing selected gives null.
			if (!option.notAllowed && isSelected(option.index)) {
				if (resultValue == null) {
					resultValue = option.id;
				} else {
					resultValue = resultValue + "@" + option.id;
				}
			}
		}

		if (resultValue == null) {
			StringUtils.interpolate(GermanUiStrings.SelectValueError, new String[] { shortTitle });
		}
		return resultValue;
	}
}
