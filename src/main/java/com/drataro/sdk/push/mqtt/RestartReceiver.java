/*
 * Routes restart broadcasts by API level. From M on, only MQTT.FORCE_START acts: it connects
 * directly through MQTTBinder without the service, closes after one minute, and has an empty
 * onFinish. Below M, MQTT.START, MQTT.RESTART and BOOT_COMPLETED reschedule the ten-minute alarm
 * and start MQTTService with the action as an extra, so each alarm sets up the next.
 */
package com.drataro.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drataro.sdk.PMSConstant;
import com.drataro.sdk.util.PMSUtils;

import java.net.URI;

public class RestartReceiver extends BroadcastReceiver implements PMSConstant {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        MQTTScheduler scheduler = MQTTScheduler.getInstance();

        // A missing or empty action is ignored.
        if(TextUtils.isEmpty(action)) return;

        boolean isM = false;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M){
            isM = true;
        }


        if (action.equals("MQTT.FORCE_START")){
            // Below M, FORCE_START does nothing.
            if (isM){
            try {
                URI serverUri = new URI(PMSUtils.getMQTTServerUrl(context));
                String protocol = serverUri.getScheme();
                String url = serverUri.getHost();
                // A URL without a port gives -1 here.
                int portNum = serverUri.getPort();

                String spKey = PMSUtils.getAppUserId(context);
                if (!TextUtils.isEmpty(spKey)) {
                    MQTTBinder.newInstance(context).withInfo(spKey, protocol, url, portNum).start(new MQTTBinder.IMQTTServiceCallback() {
                        @Override
                        public void onConnect(MQTTBinder.ConnectInfo child) {
                            child.closeToAfterMillisecond(MQTTScheduler.DEFAULT_KEEP_ALIVE_TIME);
                        }
                        @Override
                        public void onFinish() {}
                    });
                }
            } catch (Exception e){}
            }
        } else {
            if ( action.equals("MQTT.START") || action.equals("MQTT.RESTART")
                    || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                // From M on, these actions are ignored.
                if (!isM) {
                    try {
                        // Rescheduling before starting the service keeps the alarm chain going
                        // even if the service start throws.
                        scheduler.setSchedule(context);
                        Intent serviceIntent = new Intent(context, MQTTService.class);
                        serviceIntent.putExtra(MQTTService.INTENT_ACTION, action);
                        context.startService(serviceIntent);
                    }catch (Exception e){}
                }
            }
        }

    }

}
