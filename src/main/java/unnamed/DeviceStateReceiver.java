/*
 * Reports ANT device state changes. Any state other than TRACKING is sent to the listener as
 * "disconnected"; TRACKING itself sends nothing, so a reconnect shows up only as new heart-rate
 * data from HeartRateDataReceiver.
 */
package unnamed;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class DeviceStateReceiver implements AntPluginPcc.IDeviceStateChangeReceiver
    {
        final AntHeartRateService service;
        final ServiceStateListener listener;

        DeviceStateReceiver(AntHeartRateService service, ServiceStateListener listener)
        {
            this.service = service;
            this.listener = listener;
        }


        @Override
        public void onDeviceStateChange(DeviceState state)
        {
            if (state != DeviceState.TRACKING) {
                listener.onStateChanged(false, "disconnected");
            }
        }
    }
