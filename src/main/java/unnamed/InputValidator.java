package unnamed;

public abstract class InputValidator {
    private String errorMessage;

    protected void setErrorMessage(String msg) {
        errorMessage = msg;
    }

    public abstract boolean validate(String input);

}
