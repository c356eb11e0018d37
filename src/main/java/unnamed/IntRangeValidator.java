package unnamed;

public class IntRangeValidator extends InputValidator {
    private int min = 0, max = 0;

    private boolean nonZero;

    public IntRangeValidator() {

    }

    public IntRangeValidator(int min, int max) {
        this.min = min;
        this.max = max;

    }

    public IntRangeValidator(int min, int max, boolean nonZero) {
        this.min = min;
        this.max = max;
        this.nonZero = nonZero;

    }

    @Override
    public boolean validate(String input) {
        int val;
        try {
            val = Integer.parseInt(input);
            if (min < max && (!nonZero || val != 0)) {
                if (val < min) {
                    setErrorMessage(StringUtils.interpolate(GermanUiStrings.InvalidValueGreaterMessage, new String[]{input, "" + min}));

                    return false;
                }
                if (val > max) {
                    setErrorMessage(StringUtils.interpolate(GermanUiStrings.InvalidValueLessMessage, new String[]{input, "" + max}));

                    return false;
                }
            }
            return true;

        } catch (Exception ex) {
            setErrorMessage(
            StringUtils.interpolate(GermanUiStrings.InvalidValueGenericMessage, new String[]{input, ex.getMessage()
            }));
        }

        return false;
    }

}
