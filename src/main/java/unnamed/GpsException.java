package unnamed;

/**
 * Signals a GPS failure with a message.
 */
public class GpsException extends Exception {
    /**
     * Creates a new GPS exception.
     */
    public GpsException(String s) {
        super(s);
    }
}
