package unnamed;

/**
 * Checked exception whose message is a template with '@' markers filled with the argument.
 */
public class FormattedException extends Exception {

	public FormattedException(String message) {
		super(message);
	}

	public FormattedException(String template, String argument) {
		super(StringUtils.interpolate(template, new String[] { argument }));
	}
}
