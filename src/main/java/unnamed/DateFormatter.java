package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date of a file in the form of a Unix directory listing: "MMM dd HH:mm" for the last six months,
 * "MMM dd  yyyy" for older or future dates.
 */
public class DateFormatter {

	private static final long HALF_YEAR = 183L * 24 * 60 * 60 * 1000;

	public static String format(Date date) {
		long age = System.currentTimeMillis() - date.getTime();
		String pattern = (age >= 0 && age < HALF_YEAR) ? "MMM dd HH:mm" : "MMM dd  yyyy";
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
