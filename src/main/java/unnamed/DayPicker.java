/*
 * Day picker whose every step makes the parent recompute its date and time from the hour slider's
 * current progress.
 */
package unnamed;

// Special ValuePicker for day selection
class DayPicker extends ValuePicker {

	final DateTimePicker parent;

	DayPicker(DateTimePicker parent, int minValue, int maxValue) {
		super(minValue, maxValue);
		this.parent = parent;
	}

	@Override
	public void onValueChanged(int newIndex) {
		parent.updateTime(parent.hourSeek.getProgress());
	}
}
