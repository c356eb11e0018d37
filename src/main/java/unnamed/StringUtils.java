package unnamed;

/**
 * Text and byte helpers: splitting, message templates with '@' markers, hex conversion, padding.
 * Subclasses resolve "{name}" placeholders through process(String) for expandBraces.
 */
public class StringUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Value for a "{name}" placeholder; null keeps the placeholder unchanged.
	 */
	public String process(String name) {
		return null;
	}

	/**
	 * Replaces each "{name}" with process(name); placeholders without a value stay as they are.
	 */
	public String expandBraces(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer out = new StringBuffer();
		int pos = 0;
		while (true) {
			int open = text.indexOf('{', pos);
			int close = open < 0 ? -1 : text.indexOf('}', open + 1);
			if (close < 0) {
				out.append(text.substring(pos));
				break;
			}
			out.append(text.substring(pos, open));
			String value = process(text.substring(open + 1, close));
			out.append(value != null ? value : text.substring(open, close + 1));
			pos = close + 1;
		}
		return out.toString();
	}

	/**
	 * Replaces the '@' markers of the template in order with the arguments; markers beyond the
	 * arguments stay.
	 */
	public static String interpolate(String template, String[] args) {
		StringBuffer out = new StringBuffer();
		int arg = 0;
		for (int i = 0; i < template.length(); i++) {
			char c = template.charAt(i);
			if (c == '@' && args != null && arg < args.length) {
				out.append(args[arg++]);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The label and value pairs of first followed by those of second.
	 */
	public static String[] interpolate(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Splits at the separator into at most maxParts parts (no limit when maxParts < 1); the last
	 * part keeps the rest. Empty parts are kept.
	 */
	public static String[] split(String text, int separator, int maxParts) {
		java.util.Vector parts = new java.util.Vector();
		int pos = 0;
		while (maxParts < 1 || parts.size() < maxParts - 1) {
			int next = text.indexOf(separator, pos);
			if (next < 0) {
				break;
			}
			parts.addElement(text.substring(pos, next));
			pos = next + 1;
		}
		parts.addElement(text.substring(pos));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Splits at the first separator: two parts, or the whole text when it has none.
	 */
	public static String[] splitFirst(String text, char separator) {
		int idx = text.indexOf(separator);
		if (idx < 0) {
			return new String[] { text };
		}
		return new String[] { text.substring(0, idx), text.substring(idx + 1) };
	}

	/**
	 * Fills target with the parts as far as it reaches and returns the index of the last part,
	 * that is the number of separators in text.
	 */
	public static int splitIntoArray(String text, char separator, String[] target) {
		int index = 0;
		int pos = 0;
		while (true) {
			int next = text.indexOf(separator, pos);
			String part = next < 0 ? text.substring(pos) : text.substring(pos, next);
			if (index < target.length) {
				target[index] = part;
			}
			if (next < 0) {
				return index;
			}
			index++;
			pos = next + 1;
		}
	}

	/**
	 * Text without one pair of enclosing parentheses.
	 */
	public static String unwrapParens(String text) {
		if (text.length() >= 2 && text.charAt(0) == '(' && text.charAt(text.length() - 1) == ')') {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	public static String withTrailingSlash(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * The non-empty ones of first and second, joined by the separator when both are given.
	 */
	public static String joinWithSeparator(String first, String second, String separator) {
		boolean hasFirst = first != null && first.length() > 0;
		boolean hasSecond = second != null && second.length() > 0;
		if (hasFirst && hasSecond) {
			return first + separator + second;
		}
		return hasFirst ? first : (hasSecond ? second : "");
	}

	public static String replaceChar(String text, char c, String replacement) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == c) {
				out.append(replacement);
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	/**
	 * value with leading zeros to at least digits characters, e.g. (7, 2) gives "07".
	 */
	public static String padNumber(int value, int digits) {
		return padNumber(String.valueOf(value), digits, true, "0");
	}

	/**
	 * Pads text to length with characters taken from pad, in front when left is true, else
	 * behind; longer text stays as it is.
	 */
	public static String padNumber(String text, int length, boolean left, String pad) {
		StringBuffer fill = new StringBuffer();
		while (text.length() + fill.length() < length) {
			fill.append(pad.charAt(fill.length() % pad.length()));
		}
		return left ? fill + text : text + fill;
	}

	/**
	 * value with the given number of fraction digits, rounded half up.
	 */
	public static String formatDecimal(double value, int digits) {
		long scale = 1;
		for (int i = 0; i < digits; i++) {
			scale *= 10;
		}
		boolean negative = value < 0;
		long u = Math.round(Math.abs(value) * scale);
		String result = String.valueOf(u / scale);
		if (digits > 0) {
			result += "." + padNumber(String.valueOf(u % scale), digits, true, "0");
		}
		return negative && u != 0 ? "-" + result : result;
	}

	public static int parseIntOrZero(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseHex(String text) {
		return Integer.parseInt(text.trim(), 16);
	}

	public static String bytesToHex(byte[] data) {
		StringBuffer out = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			out.append(HEX[(data[i] >> 4) & 0x0f]);
			out.append(HEX[data[i] & 0x0f]);
		}
		return out.toString();
	}

	public static byte[] hexToBytes(String hex) {
		hex = hex.trim();
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * True when both arrays hold at least length bytes and their first length bytes match.
	 */
	public static boolean startsWithBytes(byte[] data, byte[] prefix, int length) {
		return regionMatches(data, 0, prefix, 0, length);
	}

	public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
		if (a == null || b == null || aOffset + length > a.length || bOffset + length > b.length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * URL query encoding of the bytes: letters, digits and "-_.~" stay, all others become %XX.
	 */
	public static String process(byte[] data) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '~') {
				out.append((char) b);
			} else {
				out.append('%').append(HEX[b >> 4]).append(HEX[b & 0x0f]);
			}
		}
		return out.toString();
	}

	/**
	 * ASCII form of a name: German umlauts and ß spelled out, characters that cannot stand in
	 * a quoted XML attribute and other non-ASCII characters become spaces.
	 */
	public static String toAsciiName(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\u00e4': out.append("ae"); break;
			case '\u00f6': out.append("oe"); break;
			case '\u00fc': out.append("ue"); break;
			case '\u00c4': out.append("Ae"); break;
			case '\u00d6': out.append("Oe"); break;
			case '\u00dc': out.append("Ue"); break;
			case '\u00df': out.append("ss"); break;
			default:
				out.append(c < 32 || c > 126 || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' ? ' ' : c);
			}
		}
		return out.toString();
	}

	/**
	 * The text with characters that file names may not hold replaced by '_'.
	 */
	public static String toFileName(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			out.append(c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
		}
		return out.toString();
	}
}
