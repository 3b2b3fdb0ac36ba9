/*
 * Shows a three-row settings list for the daily poem notification: a subscribe toggle, a day
 * picker and a time picker. The rows are rebuilt from the stored AppSettings in onResume, and rows
 * 1 and 2 are enabled only while row 0 is checked. A subscribe click flips the stored PoemOfDay,
 * saves it, refreshes the rows, sets or cancels the alarm through PoemOfDayAlarmReceiver and logs
 * an analytics event. The day dialog comes from RealmActivity.alertFavoriteDays and the time
 * dialog from the nested TimePicker fragment, and both save into the same stored PoemOfDay.
 */
package com.ralvadex.views;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ralvadex.R;
import com.ralvadex.android.PoemOfDayAlarmReceiver;
import com.ralvadex.model.Setting;
import com.ralvadex.model.firebase.Event;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.model.notification.PoemOfDay;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.adapters.SettingsAdapter;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.List;

public class PoemOfDayActivity extends RealmActivity {

    /**
     * Intent extra naming where this screen was opened from; when it is absent, the
     * source_settings string is logged in its place.
     */
    public static final String EXTRA_SOURCE = "extra_source";

    private SettingsAdapter settingsAdapter;
    /**
     * May be null; each use falls back to the source_settings string.
     */
    private String source;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_poem_of_day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(PoemOfDayActivity.class.getName());

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        source = getIntent().getStringExtra(EXTRA_SOURCE);

        ListView listView = (ListView)findViewById(R.id.list_view);
        // Starts with no rows; onResume, which runs after onCreate, fills them from getSettings.
        settingsAdapter = new SettingsAdapter(this, new ArrayList<Setting>());
        listView.setAdapter(settingsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which getSettings adds the rows, so reordering
                // that list changes which action each row runs.
                switch (position) {
                    case 0://subscribe
                        AppSettings settings = new AppSettings(PoemOfDayActivity.this);
                        PoemOfDay poemOfDay = settings.getPoemOfDay();
                        // The value is read fresh from storage, flipped and saved back, so it does
                        // not depend on what the adapter row currently shows.
                        poemOfDay.setSubscribe(!poemOfDay.isSubscribe());
                        settings.setPoemOfDay(poemOfDay);
                        settingsAdapter.toggleSetting(0);
                        // Rows 1 and 2 follow the new subscribe state, so days and time can only
                        // be edited while subscribed.
                        settingsAdapter.getSetting(1).setEnable(poemOfDay.isSubscribe());
                        settingsAdapter.getSetting(2).setEnable(poemOfDay.isSubscribe());
                        settingsAdapter.notifyDataSetChanged();
                        // Runs after the new value has been saved.
                        setAlarm(poemOfDay.isSubscribe());

                        AppMethods.logFirebaseNotificationEvent(PoemOfDayActivity.this,
                                poemOfDay.isSubscribe() ? Event.NOTIFICATION_SUBSCRIBE : Event.NOTIFICATION_UNSUBSCRIBE,
                                Param.NOTIFICATION_POD);
                        break;
                    case 1://days
                        alertFavoriteDays(source == null ?
                                getString(R.string.source_settings) :
                                source);
                        break;
                    case 2://time
                        alertFavoriteTime();
                        break;
                }
            }
        });
    }

    /**
     * The alarm is always set first, and cancelAlarm is called afterwards only when isSubscribe is
     * false, so subscribing leaves the set call in place and unsubscribing follows it with a
     * cancel.
     */
    private void setAlarm(boolean isSubscribe) {
        PoemOfDayAlarmReceiver alarm = new PoemOfDayAlarmReceiver();
        alarm.setAlarm(PoemOfDayActivity.this);

        if (!isSubscribe) {
            alarm.cancelAlarm(PoemOfDayActivity.this);
        }
    }

    /**
     * Builds the rows in the fixed order that the click switch depends on. Only the first row
     * takes a stored value, the subscribe flag; the other two get fixed false values.
     */
    private List<Setting> getSettings() {
        AppSettings settings = new AppSettings(this);
        List<Setting> list = new ArrayList<>();

        Setting s1 = new Setting(getString(R.string.poem_of_the_day_subscribe_title),
                getString(R.string.poem_of_the_day_subscribe_summary),
                true,
                settings.getPoemOfDay().isSubscribe(),
                true);
        Setting s2 = new Setting(getString(R.string.poem_of_the_day_days_title),
                getString(R.string.poem_of_the_day_days_summary),
                false,
                false,
                true);
        Setting s3 = new Setting(getString(R.string.poem_of_the_day_time_title),
                getString(R.string.poem_of_the_day_time_summary),
                false,
                false,
                true);

        list.add(s1);
        list.add(s2);
        list.add(s3);

        return list;
    }

    /**
     * Shows the time picker, marks the notification settings as viewed, and logs the time dialog
     * together with where the screen was opened from.
     */
    private void alertFavoriteTime() {

        DialogFragment timePicker = new TimePicker();
        timePicker.show(getSupportFragmentManager(), "Select time");

        AppSettings settings = new AppSettings(this);
        settings.setViewedNotifSettings();

        logFirebaseOpenNotificationSettingsEvent(getString(R.string.time),
                source == null ? getString(R.string.source_settings) : source);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(PoemOfDayActivity.class.getName());

        super.onResume();

        // Rows are rebuilt on each resume so they match storage, and rows 1 and 2 are then enabled
        // only if the subscribe row is checked.
        settingsAdapter.setSettings(getSettings());
        settingsAdapter.getSetting(1).setEnable(settingsAdapter.getSetting(0).isChecked());
        settingsAdapter.getSetting(2).setEnable(settingsAdapter.getSetting(0).isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Declared as a static nested class with the default constructor, which the fragment manager
     * needs to recreate the dialog.
     */
    public static class TimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AppSettings settings = new AppSettings(getActivity());
            PoemOfDay poemOfDay = settings.getPoemOfDay();

            // The dialog opens at the stored hour and minute, in 24-hour or 12-hour style
            // depending on the device setting.
            return new TimePickerDialog(getActivity(), this, poemOfDay.getTime().getHour(),
                    poemOfDay.getTime().getMinute(), DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
            AppSettings settings = new AppSettings(getActivity());
            PoemOfDay poemOfDay = settings.getPoemOfDay();

            poemOfDay.getTime().setHour(hourOfDay);
            poemOfDay.getTime().setMinute(minute);
            settings.setPoemOfDay(poemOfDay);

            //set the alarm
            PoemOfDayAlarmReceiver alarm = new PoemOfDayAlarmReceiver();
            alarm.setAlarm(getActivity());

            if (!poemOfDay.isSubscribe()) {
                alarm.cancelAlarm(getActivity());
            }
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(PoemOfDayActivity.class.getName());

        super.onStart();
    }
}
