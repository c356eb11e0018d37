package unnamed;

public abstract class InputValidator {
    private String errorMessage;

    protected void setErrorMessage(String msg) {
        errorMessage = msg;
    }

    /**
     * Why the last value given to validate was refused.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean validate(String input);

}
