/*
 * Contract of a heart-rate source; status and readings go to the subscribe listener.
 */
package unnamed;

public interface HeartRateService
{
	String getChoiceDescription(HeartRateChoice choice);

	void unsubscribe();

	void subscribe(ServiceStateListener listener, HeartRateChoice choice);

	String getServiceName();

	boolean isChoiceSupported(HeartRateChoice choice);
}
