/*
 * Schedules a daily, inexact, repeating wake-up alarm at the user's saved time. When the alarm
 * fires, the receiver starts LoadPoemIntentService under a wake lock, and that service decides
 * what to load. The alarm manager and pending intent are kept in fields, so cancelAlarm works only
 * on an instance whose setAlarm has already run.
 */
package com.ralvadex.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralvadex.model.notification.PoemOfDay;
import com.ralvadex.util.AppSettings;

import java.util.Calendar;

public class PoemOfDayAlarmReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "PoemOfDayAlarmReceiver";
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, LoadPoemIntentService.class);
        startWakefulService(context, service);
    }

    public void setAlarm(Context context) {
        this.alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PoemOfDayAlarmReceiver.class);
        // Request code 0 with flags 0 gives a matching pending intent on every call, so calling
        // setAlarm again replaces the earlier alarm.
        this.alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        PoemOfDay poemOfDay = new AppSettings(context).getPoemOfDay();
        // Only the hour and minute are replaced; the seconds and milliseconds keep their current
        // values.
        calendar.set(Calendar.HOUR_OF_DAY, poemOfDay.getTime().getHour());
        calendar.set(Calendar.MINUTE, poemOfDay.getTime().getMinute());
        long alarmTime = calendar.getTimeInMillis();
        // If today's time has already passed, start tomorrow.
        if (alarmTime < System.currentTimeMillis()) {
            // For example, with a saved time of 08:00 and a current time of 09:30, the first alarm
            // fires at 08:00 the next day.
            alarmTime += AlarmManager.INTERVAL_DAY;
        }
        this.alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, this.alarmIntent);
    }

    public void cancelAlarm(Context context) {
        // Null when setAlarm never ran on this instance, in which case nothing is cancelled.
        if (this.alarmMgr != null) {
            this.alarmMgr.cancel(this.alarmIntent);
        }
    }
}
