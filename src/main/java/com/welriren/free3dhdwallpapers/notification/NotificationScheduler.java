package com.welriren.free3dhdwallpapers.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Keeps the notification mode (0 off, 1 daily, 2 weekly, 3 hourly) and arms a repeating alarm that
 * fires CustomNotificationBroadcastReceiver.
 */
public class NotificationScheduler {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public NotificationScheduler(Context context) {
        prefs = context.getSharedPreferences("notification", Context.MODE_PRIVATE);
        prefs = context.getSharedPreferences("imageQuanty", Context.MODE_PRIVATE);
        this.context = context;
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * Called after device boot; schedules the alarm
     * according to preferences unless notifications are disabled
     */
    public void rescheduleIfEnabled() {
        // Mode 0 means disabled; any other mode re-arms the alarm.
        if(getMode()!=0) {
            scheduleAlarm();
        }
    }

    /**
     * Call every time some preference changes and there is need to reschedule the alarm
     */
    public void enableDaily() {
        editor.putInt("notification", 1);
        editor.commit();
        scheduleAlarm();

    }

    /**
     * Call every time some preference changes and there is need to reschedule the alarm
     */
    public void enableWeekly() {
        editor.putInt("notification", 2);
        editor.commit();
        scheduleAlarm();

    }

    /**
     * Still goes through scheduleAlarm so that the mode-0 branch cancels the existing alarm.
     */
    public void disable() {
        editor.putInt("notification", 0);
        editor.commit();
        scheduleAlarm();

    }

    public int getMode() {
        // Defaults to daily when nothing has been stored yet.
        return prefs.getInt("notification", 1);
    }

    public boolean isScheduled() {
        // FLAG_NO_CREATE returns null instead of creating one, so this only checks whether a
        // PendingIntent matching scheduleAlarm's (request code 0, same receiver) exists.
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, CustomNotificationBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Creates alarm manager and schedules it according to settings
     */
    private void scheduleAlarm() {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, CustomNotificationBroadcastReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent; the request code and intent must
        // stay equal to those in isScheduled.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Modes outside 0 to 3 match no case and arm nothing.
        switch(getMode()) {

            case 0:
                alarmMgr.cancel(alarmPendingIntent);
                break;

            case 1:
                // Next 09:00:15 local time; at 10:30 today's slot has passed, so the first alarm
                // fires tomorrow at 09:00:15.
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,15);
                // if time passed, add one day
                if(calendar.getTimeInMillis() < System.currentTimeMillis())
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent);
                break;

            case 2:
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,15);
                // The date moves within the current week, so a Sunday already past is pushed
                // seven days ahead.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                // if time passed, add one week
                if(calendar.getTimeInMillis() < System.currentTimeMillis())
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY*7);
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7, alarmPendingIntent);
                break;

            case 3:
                // Next hour mark plus 15 seconds; at 14:20 this gives 14:00:15, which has passed,
                // so the first alarm fires at 15:00:15.
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,15);
                if(calendar.getTimeInMillis() < System.currentTimeMillis())
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR);
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, alarmPendingIntent);
                break;

        }

    }

}
