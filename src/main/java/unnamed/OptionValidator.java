package unnamed;

/**
 * Accepts the index of one of the given options, as a decimal string.
 */
public class OptionValidator extends InputValidator {
    private String[] options;

    public OptionValidator() {
        this(new String[0]);
    }

    public OptionValidator(String[] options) {
        this.options = options;
    }

    public String[] getOptions() {
        return options;
    }

    @Override
    public boolean validate(String input) {
        try {
            int val = Integer.parseInt(input);
            if (val >= 0 && val < options.length) {
                return true;
            }
            setErrorMessage(StringUtils.interpolate(GermanUiStrings.InvalidValueSimpleMessage, new String[]{input}));
        } catch (Exception ex) {
            setErrorMessage(StringUtils.interpolate(GermanUiStrings.InvalidValueGenericMessage, new String[]{input, ex.getMessage()}));
        }
        return false;
    }

}
