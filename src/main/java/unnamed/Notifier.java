package unnamed;

public interface Notifier {
    
    void close();

    /**
     * The handler receives notifier results.
     */
    void  attachHandler(Callback handler);

    /** show a banner on the display. */
    void showBanner(String title, int time);  
}
