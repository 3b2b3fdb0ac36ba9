/*
 * Drives the poem-of-the-day settings screen and the daily alarm under Robolectric, and checks
 * that four things agree: the values stored in AppSettings, which list rows are enabled, the alarm
 * scheduled in AlarmManager and the notification that gets posted. The settings tests start from
 * subscribedSettings, which clicks row 0 once so the days and time rows are enabled before row 1
 * or 2 is clicked. The alarm tests instead write the subscription straight into AppSettings with
 * subscribeToday. fireAlarm then schedules the alarm, sends its PendingIntent and runs the
 * LoadPoemIntentService that the receiver started. Assertions read shadows of the application's
 * alarm and notification services, which the fields hold.
 */
package com.ralvadex;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.ralvadex.android.LoadPoemIntentService;
import com.ralvadex.android.PoemOfDayAlarmReceiver;
import com.ralvadex.model.notification.PoemOfDay;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.PoemActivity;
import com.ralvadex.views.PoemOfDayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The poem-of-the-day settings and the daily notification. */
public class PoemOfDayTest extends AppTest {

    /**
     * The application and its two system services are fetched once per test instance, and shadowOf
     * on them shows what the code under test scheduled or posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Idling the main looper after the click lets work posted by the click handler, such as the
     * settings write or the dialog, run before the caller asserts.
     */
    private static void clickRow(PoemOfDayActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * setup takes the activity through create, start and resume. A single click on row 0 from a
     * fresh state subscribes, as the first test confirms.
     */
    private PoemOfDayActivity subscribedSettings() {
        PoemOfDayActivity activity = Robolectric.buildActivity(PoemOfDayActivity.class).setup().get();
        clickRow(activity, 0);
        return activity;
    }

    /**
     * Takes the last saved intent, so for a stack of intents the result is the class of the top
     * one.
     */
    private String componentOf(PendingIntent pendingIntent) {
        Intent[] intents = shadowOf(pendingIntent).getSavedIntents();
        return intents[intents.length - 1].getComponent().getClassName();
    }

    @Test
    public void subscribeRowTogglesSubscriptionAndSetsOrCancelsTheAlarm() {
        PoemOfDayActivity activity = subscribedSettings();
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(new AppSettings(app).getPoemOfDay().isSubscribe());
        assertTrue(list.getAdapter().isEnabled(1) && list.getAdapter().isEnabled(2));
        // One click must leave a repeating alarm with a one-day interval whose PendingIntent
        // targets PoemOfDayAlarmReceiver.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(PoemOfDayAlarmReceiver.class.getName(), componentOf(alarm.operation));

        // A second click on the same row unsubscribes: the flag clears, the days row is disabled
        // again and no alarm remains scheduled.
        clickRow(activity, 0);
        assertFalse(new AppSettings(app).getPoemOfDay().isSubscribe());
        assertFalse(list.getAdapter().isEnabled(1));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void daysRowOpensTheDaysDialogWhichSavesTheDays() {
        clickRow(subscribedSettings(), 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, dialog.getListView().getCount());
        // The click on entry 1 must leave that day unchecked while entry 2 keeps its check.
        // Nothing is saved until the positive button is pressed and the looper idles.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new AppSettings(app).getPoemOfDay().getDays().get(1).isChecked());
        assertTrue(new AppSettings(app).getPoemOfDay().getDays().get(2).isChecked());
    }

    @Test
    public void timePickerMovesTheAlarm() {
        clickRow(subscribedSettings(), 2);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // After confirming 21:30 the next trigger must fall at 21:30 local time, in the future and
        // at most one day ahead. If it is 22:00 now, that means tomorrow at 21:30, 23.5 hours
        // away.
        dialog.updateTime(21, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
    }

    /** Subscribes with only today checked, or with every day but today. */
    private void subscribeToday(boolean todayChecked) {
        // Writes straight into AppSettings, bypassing the settings screen, so no alarm is
        // scheduled here.
        AppSettings settings = new AppSettings(app);
        PoemOfDay poemOfDay = settings.getPoemOfDay();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives 0 for
        // Sunday through 6 for Saturday, the index of that day's entry.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < 7; i++) {
            // With todayChecked true only today's entry is checked; with false every other entry
            // is checked. For example, with today at index 3 and false, entries 0, 1, 2, 4, 5 and
            // 6 are checked.
            poemOfDay.getDays().get(i).setChecked((i == today) == todayChecked);
        }
        poemOfDay.setSubscribe(true);
        settings.setPoemOfDay(poemOfDay);
    }

    /** Fires the scheduled alarm and runs the service its receiver starts. */
    private ServiceController<LoadPoemIntentService> fireAlarm() throws Exception {
        // The alarm is set here because subscribeToday skipped the screen that would otherwise
        // schedule it.
        new PoemOfDayAlarmReceiver().setAlarm(app);
        // Sending the operation delivers the broadcast, and idling the looper lets the receiver
        // run and start the service.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LoadPoemIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the captured intent is
        // built into a service and given start id 1.
        return Robolectric.buildService(LoadPoemIntentService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void alarmPostsTodaysPoemWhoseIntentsOpenThePoemAndTheSchedule() throws Exception {
        subscribeToday(true);
        fireAlarm();
        // The notification is posted asynchronously after startCommand returns, so the test hands
        // a count of exactly one to waitFor.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // On a Tuesday the title prefix switches from day to week, and the analytics type switches
        // from "pod" to "pow".
        boolean tuesday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
        assertTrue(shadowOf(notification).getContentTitle().toString()
                .startsWith(tuesday ? "Poem of the Week: " : "Poem of the Day: "));
        assertEquals(PoemActivity.class.getName(), componentOf(notification.contentIntent));
        Intent[] open = shadowOf(notification.contentIntent).getSavedIntents();
        // The false default makes a missing extra fail the check.
        assertTrue(open[open.length - 1].getBooleanExtra("extra_is_notification", false));
        assertEquals(PoemOfDayActivity.class.getName(), componentOf(notification.actions[0].actionIntent));

        // Clearing the log makes entry 0 the event logged when the notification is dismissed.
        ShadowLog.clear();
        notification.deleteIntent.send();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith(
                "logEvent notification_delete_c {notif_type=" + (tuesday ? "pow" : "pod")));
    }

    @Test
    public void anUncheckedDayPostsNothing() throws Exception {
        subscribeToday(false);
        // With today unchecked the service must stop itself without posting. The sleep and the
        // extra idle give any late post time to appear before the empty check.
        LoadPoemIntentService service = fireAlarm().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
