/*
 * Connects to an ANT+ heart-rate sensor through the ANT+ plugin. subscribe drops any earlier
 * session, builds an access receiver and a device-state receiver bound to the listener, and
 * requests access. When access succeeds, AccessResultReceiver stores the granted device in
 * heartRatePcc and calls subscribeEvents, so HeartRateDataReceiver passes each rate to the
 * listener. unsubscribe detaches the data receiver, releases access and reports "stopped".
 */
package unnamed;

import android.app.Activity;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import javax.microedition.midlet.MIDlet;

import lombok.SneakyThrows;

public class AntHeartRateService implements HeartRateService
{
    /**
     * Set by AccessResultReceiver when access succeeds; unsubscribe cleans up only while this is
     * non-null.
     */
    AntPlusHeartRatePcc heartRatePcc;
    protected AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver;
    protected AntPluginPcc.IPluginAccessResultReceiver accessResultReceiver;

    ServiceStateListener listener;

    @Override
    @SneakyThrows
    public void subscribe(ServiceStateListener listener, HeartRateChoice choice)
    {
        // SneakyThrows lets this checked Exception leave a method that declares none.
        if (listener == null) {
            throw new Exception("receiver must not be null!");
        }

        // Ends any earlier session first, so its listener gets "stopped" before the new listener
        // is stored.
        unsubscribe();
        this.listener = listener;

        setStateReceiver(listener);
        setAccessReceiver(listener);

        AntPlusHeartRatePcc.requestAccess((Activity)MIDlet.a(),
            MIDlet.a(),
            accessResultReceiver,
            deviceStateReceiver
        );
    }

    @Override
    public void unsubscribe()
    {
        if (heartRatePcc != null) {
            // Each cleanup step has its own try, so a failing detach still lets releaseAccess run
            // and the fields get cleared.
            try { subscribeEvents(heartRatePcc, null); }
            catch (Exception ex) {
                Logger.logErrorWithTrace("unsubscribeEvents", ex);
            }

            try { heartRatePcc.releaseAccess(); }
            catch (Exception ex) {
                Logger.logErrorWithTrace("mHeartRatePcc.releaseAccess", ex);
            }

            heartRatePcc = null;
            if (listener != null) {
                listener.onStateChanged(false, "stopped");
            }
            listener = null;
        }
    }

    @Override
    public String getChoiceDescription(HeartRateChoice choice)
    {
        // No ANT choice is supported or described, so BasePlatform.logState stores nothing for
        // this service.
        return null;
    }

    @Override
    public boolean isChoiceSupported(HeartRateChoice choice)
    {
        return false;
    }

    @Override
    public String getServiceName()
    {
        return "ANT+";
    }

    private void setStateReceiver(ServiceStateListener listener)
    {
        deviceStateReceiver = new DeviceStateReceiver(this, listener);
    }

    private void setAccessReceiver(ServiceStateListener listener)
    {
        accessResultReceiver = new AccessResultReceiver(this, listener);
    }

    void subscribeEvents(AntPlusHeartRatePcc pcc, ServiceStateListener listener)
    {
        // A null listener detaches the data receiver; unsubscribe relies on this.
        if (listener == null) {
            pcc.subscribeHeartRateDataEvent(null);
        } else {
            pcc.subscribeHeartRateDataEvent(new HeartRateDataReceiver(this, listener));
        }
    }
}
