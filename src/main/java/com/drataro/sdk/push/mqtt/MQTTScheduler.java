/*
 * Schedules a wake-up alarm that broadcasts MQTT.RESTART to RestartReceiver ten minutes ahead,
 * replacing any earlier one. cancelSchedule runs first: it gets the AlarmManager that setSchedule
 * then uses, and cancels the pending intent under the shared request code. The alarm call chosen
 * depends on the API level.
 */
package com.drataro.sdk.push.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class MQTTScheduler  {

    private static MQTTScheduler instance = null;
    /**
     * Ten minutes in ms (600000). This is the alarm delay.
     */
    public static final long DEFAULT_SCHEDULE_TIME = 10 * 60 * 1000;
    /**
     * One minute in ms. Callers use it as the delay before closing the connection once connected.
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 60 * 1000;

    /**
     * Request code shared by cancel and schedule. Together with the same receiver and action, it
     * names one PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
     */
    private static final int SCHEDULE_ALARM_UNIQUE_ID = 901232;

    public static MQTTScheduler getInstance() {
        if (instance == null) {
            instance = new MQTTScheduler();
        }
        return instance;
    }
    public AlarmManager privateAlarm;


    public void setSchedule(Context context){
        // Wall-clock time, to match RTC_WAKEUP.
        long realtime = Calendar.getInstance().getTimeInMillis() + DEFAULT_SCHEDULE_TIME;
        int sdk = Build.VERSION.SDK_INT;
        try {
            this.cancelSchedule(context);
            // From M on, the alarm may fire while the device is idle. From KITKAT up to M, an
            // exact alarm is used.
            if (sdk >= Build.VERSION_CODES.M){
                if (sdk >= Build.VERSION_CODES.M){
                    privateAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, realtime, makePendingIntent(context));
                } else {
                    privateAlarm.set(AlarmManager.RTC_WAKEUP, realtime, makePendingIntent(context));
                }
            } else { // below M
                if (sdk >= Build.VERSION_CODES.KITKAT){
                    privateAlarm.setExact(AlarmManager.RTC_WAKEUP, realtime, makePendingIntent(context));
                } else {
                    privateAlarm.set(AlarmManager.RTC_WAKEUP, realtime, makePendingIntent(context));
                }
            }
        }catch (Exception e){}
    }
    /**
     * Must run before the privateAlarm calls in setSchedule, because it creates privateAlarm on
     * first use.
     */
    private void cancelSchedule(Context context) {
        if (privateAlarm ==null) {
            privateAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        try {
            Intent intent = new Intent(context, RestartReceiver.class);

            intent.setAction("MQTT.RESTART");
            PendingIntent sender = PendingIntent.getBroadcast(context, SCHEDULE_ALARM_UNIQUE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            privateAlarm.cancel(sender);
            sender.cancel();
        } catch(Exception e){
        }
    }

    private PendingIntent makePendingIntent(Context context) {
        Intent intent = new Intent(context, RestartReceiver.class);
        intent.setAction("MQTT.RESTART");
        return PendingIntent.getBroadcast(context, SCHEDULE_ALARM_UNIQUE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
