/*
 * Passes each ANT heart-rate sample to the listener as connected, with the computed rate as
 * decimal text (72 becomes "72"). The timestamp, event flags, beat count, event time and data
 * state are dropped.
 */
package unnamed;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.math.BigDecimal;
import java.util.EnumSet;

class HeartRateDataReceiver implements AntPlusHeartRatePcc.IHeartRateDataReceiver
    {
        final AntHeartRateService service;
        final ServiceStateListener listener;

        HeartRateDataReceiver(AntHeartRateService service, ServiceStateListener listener)
        {
            this.service = service;
            this.listener = listener;
        }


        @Override
        public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags,
            int computedHeartRate, long heartBeatCount,
            BigDecimal heartBeatEventTime, AntPlusHeartRatePcc.DataState dataState)
        {
            listener.onStateChanged(true, String.valueOf(computedHeartRate));
        }
    }
