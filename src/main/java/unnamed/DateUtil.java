/*
 * Converts between Date values and fixed-layout date strings. parseDate reads digits at fixed
 * positions through parseDigits and buildDate, then shifts the result by the default zone's
 * offset. formatDate and formatTime read the fields in GMT. formatDateTime and formatIsoDateTime
 * use the default calendar's zone. buildDate starts from the current time and overwrites only the
 * fields given as non-negative values.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	
	/**
	 * Expects "yyyy-MM-ddTHH:mm:ss" at fixed positions, in UTC as formatDate and formatTime write
	 * it; shorter input or no 'T' at index 10 gives null.
	 */
	public static Date parseDate(String text) {
		Date result = null;
		// Only the length and the 'T' are checked; other separators and the digits are not
		// validated. The month is reduced by one because Calendar months start at 0.
		if (text.length() >= 19 && text.charAt(10) == 'T')
			result = buildDate(
					parseDigits(text,0,4),
					parseDigits(text,5,2) - 1,
					parseDigits(text,8,2),
					parseDigits(text,11,2),
					parseDigits(text,14,2),
					parseDigits(text,17,2),
					0);
		if (result != null) {
			// buildDate read the fields as local time. Adding the zone offset at that instant
			// makes them read as UTC: in a +1 h zone, 12:00 local is 11:00 UTC and becomes 12:00
			// UTC.
			result = new Date(result.getTime() + TimeZone.getDefault().getOffset(result.getTime()));
		}
		return result;
	}
	
	/**
	 * A negative argument keeps that field from the current time. For example, passing -1 for
	 * second and millisecond keeps the clock's current seconds and milliseconds, which is why
	 * parseDate passes 0 for milliseconds.
	 */
	public static Date buildDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		Calendar calendar = Calendar.getInstance();
		if (year >= 0) calendar.set(Calendar.YEAR, year);
		if (month >= 0) calendar.set(Calendar.MONTH, month);
		if (day >= 0) calendar.set(Calendar.DAY_OF_MONTH, day);
		if (hour >= 0) calendar.set(Calendar.HOUR_OF_DAY, hour);
		if (minute >= 0) calendar.set(Calendar.MINUTE, minute);
		if (second >= 0) calendar.set(Calendar.SECOND, second);
		if (millisecond >= 0) calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTime();
	}
	
	private static String padTwoDigits(int i) {
		// Values of 10 or more are returned unchanged, so a four-digit year passes through as is.
		return i <= 9 ? ("0" + i) : String.valueOf(i);
	}
	
	public static String formatDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		StringBuffer sb = new StringBuffer();
		// Day.month.year, then a space and the time; month gets +1 because Calendar counts from 0.
		sb.append(padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))).append(".");
		sb.append(padTwoDigits(calendar.get(Calendar.MONTH) + 1)).append(".");
		sb.append(padTwoDigits(calendar.get(Calendar.YEAR))).append(" ");
		sb.append(padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))).append(":");
		sb.append(padTwoDigits(calendar.get(Calendar.MINUTE))).append(":");
		sb.append(padTwoDigits(calendar.get(Calendar.SECOND)));
		return sb.toString();
	}

	public static String formatIsoDateTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		StringBuffer sb = new StringBuffer();
		sb.append(padTwoDigits(calendar.get(Calendar.YEAR))).append("-");
		sb.append(padTwoDigits(calendar.get(Calendar.MONTH) + 1)).append("-");
		// Separates date and time with a space, not 'T', so parseDate does not accept this output.
		sb.append(padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))).append(" ");
		sb.append(padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))).append(":");
		sb.append(padTwoDigits(calendar.get(Calendar.MINUTE))).append(":");
		sb.append(padTwoDigits(calendar.get(Calendar.SECOND)));
		return sb.toString();
	}
	
	/**
	 * Reads len characters from right to left, multiplying each by a growing power of ten. For
	 * example, "2013" gives 3 + 1*10 + 0*100 + 2*1000 = 2013. A non-digit is not rejected and adds
	 * its offset from '0'.
	 */
	private static int parseDigits(String text, int pos, int len) {
		int result = 0;
		for (int i = pos + len - 1, m = 1; i >= pos; i--, m*=10) 
			result += (text.charAt(i) - '0') * m;
		return result;
	}	
	
	public static String formatDate(Date date, String seperator) {
		Calendar c = Calendar.getInstance();
		// GMT makes the fields independent of the device's time zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		StringBuffer b = new StringBuffer();
		b.append(StringUtils.padNumber(y, 4)).append(seperator);
		b.append(StringUtils.padNumber(m, 2)).append(seperator);
		b.append(StringUtils.padNumber(d, 2));
		return b.toString();
	}
	
	/**
	 * Same layout as formatDate but for hour, minute and second, each padded to two digits, e.g.
	 * "07:05:09" with ":"; y, m and d hold those three fields.
	 */
	public static String formatTime(Date date, String seperator) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTime(date);
		int y = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int d = c.get(Calendar.SECOND);
		StringBuffer b = new StringBuffer();
		b.append(StringUtils.padNumber(y, 2)).append(seperator);
		b.append(StringUtils.padNumber(m, 2)).append(seperator);
		b.append(StringUtils.padNumber(d, 2));
		return b.toString();
	}
}
