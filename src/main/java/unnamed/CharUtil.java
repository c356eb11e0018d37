package unnamed;

/**
 * Character tests.
 */
public class CharUtil {

	/**
	 * @return true for the German umlauts and the sharp s
	 */
	public static boolean isGermanLetter(char c) {
		return "\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df".indexOf(c) != -1;
	}
}
