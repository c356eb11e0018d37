package unnamed;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

/**
 * Turns a plugin access result into listener calls.
 */
class AccessResultReceiver implements AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc>
    {
        final AntHeartRateService service;
        final ServiceStateListener listener;

        AccessResultReceiver(AntHeartRateService service, ServiceStateListener listener)
        {
            this.service = service;
            this.listener = listener;
        }

        /**
         * On SUCCESS the service keeps the granted device and subscribes its heart-rate data; the
         * listener gets "ant_ok" first and then the device name as the message.
         * Every other code leaves connected false and sends a status key as the message.
         */
        @Override
        public void onResultReceived(AntPlusHeartRatePcc result, RequestAccessResult resultCode, DeviceState initialDeviceState)
        {
            String message = null;
            boolean connected = false;

            switch(resultCode) {
            case SUCCESS:
                listener.onStateChanged(true, "ant_ok");
                service.heartRatePcc = result;
                service.subscribeEvents(result, listener);

                message = result.getDeviceName();
                connected = true;

                break;
            case CHANNEL_NOT_AVAILABLE:
                message = "channel_not_avail";
                break;
            case OTHER_FAILURE:
                message = "unknown_error";
                break;
            case DEPENDENCY_NOT_INSTALLED:
                message = "ant_not_installed";
                break;
            case DEVICE_ALREADY_IN_USE:
                message = "device_in_use";
                break;
            case USER_CANCELLED:
                message = "user_cancelled";
                break;
            case BAD_PARAMS:
                message = "bad_params";
                break;
            // Codes not listed above are reported with the code itself in the text.
            default:
                message = "unrecognised error: "+resultCode;
            }

            // The granted device is handed over as the choice, named as the plugin names it.
            listener.onChoiceAccepted(connected ? new BleDeviceChoice(message, null) : null, connected);
            listener.onStateChanged(connected, message);
        }
    }
