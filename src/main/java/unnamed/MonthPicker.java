/*
 * Month picker over a name array; every step makes the parent recompute its date and time from the
 * hour slider position.
 */
package unnamed;

// Special ValuePicker for month selection
class MonthPicker extends ValuePicker {

	final DateTimePicker parent;

	MonthPicker(DateTimePicker parent, String[] values) {
		super(values);
		this.parent = parent;
	}

	@Override
	public void onValueChanged(int newIndex) {
		parent.updateTime(parent.hourSeek.getProgress());
	}
}
