/*
 * Gets found or chosen choices, and connection status or readings as text.
 */
package unnamed;

public interface ServiceStateListener
{
	void onChoiceAccepted(HeartRateChoice choice, boolean ok);

    void onStateChanged(boolean connected, String message);
}
