package unnamed;

import java.util.StringTokenizer;

/**
 * String tokenizer (text, delimiter characters[, return delimiters as tokens]) whose next()
 * gives the next token as a String.
 */
public class CodePointTokenizer extends StringTokenizer {

	public CodePointTokenizer(String text, String delimiters) {
		super(text, delimiters);
	}

	public CodePointTokenizer(String text, String delimiters, boolean returnDelimiters) {
		super(text, delimiters, returnDelimiters);
	}

	public String next() {
		return nextToken();
	}
}
