package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.midlet.MIDlet;

/**
 * Panel picking a day, a month and a half-hour time of day, reported in UTC to onTimeChanged.
 */
public class DateTimePicker extends ActionPanel2 implements
		SeekBar.OnSeekBarChangeListener {

	// Time and date selectors
	SeekBar hourSeek;
	ValuePicker dayPicker;
	ValuePicker monthPicker;
	TextView timeLabel;
	Calendar calendar;

	// Human readable month names
	private static final String[] MONTH_NAMES = { "Jan", "Feb", "Mär", "Apr",
			"Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" };

	public DateTimePicker() {
		super(GermanUiStrings.ShadowTimeLabel, false, false);

		// Create frame
		calendar = Calendar.getInstance();
		ScrollView scroller = new ScrollView(MIDlet.a());
		LinearLayout table = new LinearLayout(getContext());
		table.setOrientation(LinearLayout.VERTICAL);
		table.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Create lines
		TableRow row, labelRow;
		row = new TableRow(MIDlet.a());
		labelRow = new TableRow(MIDlet.a());

		// Create hour selector
		hourSeek = new SeekBar(MIDlet.a());
		// 24 steps of half an hour cover 06:00 to 18:00.
		hourSeek.setMax(24);

		// Create date selectors
		dayPicker = new DayPicker(this, 1, 31);
		dayPicker.setIndex(calendar.get(Calendar.DAY_OF_MONTH));
		monthPicker = new MonthPicker(this, MONTH_NAMES);
		monthPicker.setIndex(calendar.get(Calendar.MONTH));

		// Create labels
		TextView dayLabel = new TextView(MIDlet.a());
		dayLabel.setGravity(Gravity.CENTER);
		TextView monthLabel = new TextView(MIDlet.a());
		monthLabel.setGravity(Gravity.CENTER);
		dayLabel.setText(GermanUiStrings.DayLabel);
		monthLabel.setText(GermanUiStrings.MonthLabel);

		// Add date labels
		labelRow.addView(dayLabel);
		labelRow.addView(monthLabel);
		labelRow.setGravity(Gravity.CENTER);

		// Add pickers
		row.addView(dayPicker);
		row.addView(monthPicker);
		row.setGravity(Gravity.CENTER);

		// Insert date selectors
		TableLayout selector = new TableLayout(MIDlet.a());
		selector.addView(labelRow);
		selector.addView(row);
		table.addView(selector);

		// Add label
		timeLabel = new TextView(MIDlet.a());
		timeLabel.setGravity(Gravity.CENTER);
		timeLabel.setPadding(0, 16, 0, 0);
		table.addView(timeLabel);

		// Add hour selector
		float time = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar
				.get(Calendar.MINUTE)) / 60f;
		if (time < 6)
			time = 6;
		if (time > 18)
			time = 18;
		// The current time is clamped to 6 to 18 hours and converted to half-hour steps; 9:40
		// gives 9.67 hours and index 7.
		int timeIndex = (int) ((time - 6) * 2);
		hourSeek.setProgress(timeIndex);
		hourSeek.setSecondaryProgress(timeIndex);
		hourSeek.setOnSeekBarChangeListener(this);
		hourSeek.setPadding(4, 0, 4, 0);
		table.addView(hourSeek);
		onProgressChanged(hourSeek, hourSeek.getProgress(), false);

		// Show time values for the first
		// time using the current day
		setBackgroundColor(Color.BLACK);
		table.setGravity(Gravity.CENTER);
		updateTime(hourSeek.getProgress());

		// Open panel
		scroller.addView(table);
		setContent(scroller);
	}

	@Override
	public String getTitle() {
		return this.getClass().getName();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		updateTime(hourSeek.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	void updateTime(int progress) {

		// Get current timezone
		TimeZone tz = TimeZone.getDefault();
		Date standardDate = new Date();
		// Offset of the default zone at the current moment, in whole hours, so half-hour zones are
		// truncated.
		int gmtDelta = (tz.getOffset(standardDate.getTime())) / 3600000;

		// Get time values from calendar
		int hours = progress + 12;
		int minutes = (hours % 2) * 30;
		hours /= 2;
		int year = calendar.get(Calendar.YEAR);

		// Show local time, then adjust it to UTC
		timeLabel.setText(String.format(GermanUiStrings.ShadowTimeLabel
				+ ": %02d:%02d", hours, minutes));
		// Local hours minus the zone offset give UTC; results outside the day are wrapped and the
		// date is moved along with them.
		int month = monthPicker.getIndex() + 1;
		int day = dayPicker.getIndex();
		hours -= gmtDelta;
		if (hours < 0 || hours > 23) {
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			utc.clear();
			utc.set(year, month - 1, day, hours, minutes);
			year = utc.get(Calendar.YEAR);
			month = utc.get(Calendar.MONTH) + 1;
			day = utc.get(Calendar.DAY_OF_MONTH);
			hours = utc.get(Calendar.HOUR_OF_DAY);
		}

		// Send date time to the callback
		onTimeChanged(year, month, day, hours, minutes);
	}

	// Fires if the time changed
	public void onTimeChanged(int year, int month, int day, int hr, int min){};
}
