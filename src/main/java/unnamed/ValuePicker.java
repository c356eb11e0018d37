/*
 * A vertical up, value and down widget that steps an index by one and wraps at both ends. In
 * numeric mode (min and max given) the index is the number shown, from min to max. In array mode
 * it indexes the strings, from 0 to length-1. Each button click refreshes the text and then calls
 * onValueChanged, which subclasses override; setIndex refreshes the text without that callback.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

// Represents a specified value picker supporting increments of one
class ValuePicker extends LinearLayout implements View.OnClickListener {

	private ImageButton upButton;
	private ImageButton downButton;
	private TextView valueView;
	private String[] values;
	private int minValue, maxValue;
	private int index;

	public ValuePicker(int minValue, int maxValue) {
		// The array constructor sets the index to the field default 0, since minValue is only
		// assigned after this call returns.
		this((String[]) null);

		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public ValuePicker(String[] values) {
		super(MIDlet.a());

		// Initialize contents
		setOrientation(VERTICAL);
		upButton = new ImageButton(MIDlet.a());
		upButton.setImageResource(android.R.drawable.arrow_up_float);
		upButton.setOnClickListener(this);
		downButton = new ImageButton(MIDlet.a());
		downButton.setImageResource(android.R.drawable.arrow_down_float);
		downButton.setOnClickListener(this);
		valueView = new TextView(MIDlet.a());
		this.values = values;

		// Initialize values
		index = minValue;
		valueView.setTextSize(Font.mediumSize);
		valueView.setGravity(Gravity.CENTER);
		addView(upButton);
		addView(valueView);
		addView(downButton);
		updateText();
		setMinimumWidth(Font.mediumSize * 4);
	}

	private void updateText() {
		if (values == null)
			valueView.setText("" + index);
		else
			valueView.setText("" + values[index]);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int newIndex) {
		index = newIndex;
		updateText();
	}

	@Override
	public void onClick(View target) {
		if (target == upButton) {
			if (values == null) {
				// With min 1 and max 31, up from 31 wraps to 1, and down from 1 wraps to 31.
				if (index < maxValue)
					index++;
				else
					index = minValue;
			} else {
				if (index < values.length - 1)
					index++;
				else
					index = 0;
			}
		} else if (target == downButton) {
			if (values == null) {
				if (index > minValue)
					index--;
				else
					index = maxValue;
			} else {
				if (index > 0)
					index--;
				else
					index = values.length - 1;
			}
		}
		// The text is refreshed before the callback, so a listener reading getIndex sees the new
		// value.
		updateText();
		onValueChanged(index);
	}

	// Fires if the value changed
	public void onValueChanged(int newIndex) {
	}
}
