package com.ralvadex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ralvadex.model.firebase.UserProperty;
import com.ralvadex.model.notification.Day;
import com.ralvadex.model.notification.PoemOfDay;

import java.util.Calendar;
import java.util.List;

/**
 * The app's stored settings, in one SharedPreferences file. Saving a notification setting also
 * reports the matching analytics user property.
 */
public class AppSettings {

    public static final String PREFS_NAME = "app_settings";

    /**
     * Set when the lifetime ad-free purchase is owned. The app has no code that sells it, so
     * nothing in the app sets this key.
     */
    public static final String KEY_SUBSCRIBED_LIFETIME_AD_FREE = "subscribed_lifetime_ad_free";

    private static final String KEY_POEM_OF_DAY = "poem_of_day";
    private static final String KEY_SUBSCRIBE_POEM = "subscribe_poem";
    private static final String KEY_VIEWED_NOTIF_SETTINGS = "viewed_notif_settings";
    private static final String KEY_HAS_RUN_UPDATES_V1PT3 = "has_run_updates_v1pt3";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_SHOW_SURVEY = "show_survey";

    /**
     * The days run from Sunday, so Tuesday, the poem-of-the-week day, is index 2.
     */
    private static final int TUESDAY_INDEX = Calendar.TUESDAY - Calendar.SUNDAY;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public AppSettings(Context context) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new copy on every call: the saved settings, or the asset poemofday.json until they are
     * first saved. Changes count only once passed to setPoemOfDay.
     */
    public PoemOfDay getPoemOfDay() {
        String json = mPrefs.getString(KEY_POEM_OF_DAY, null);
        if (json == null) {
            json = Utils.loadJson(mContext, "poemofday");
        }
        return new Gson().fromJson(json, PoemOfDay.class);
    }

    /**
     * Saves the settings and reports subscribed_pod (subscribed with any day but Tuesday
     * checked), subscribed_pow (subscribed with Tuesday checked) and favorite_notif_days.
     */
    public void setPoemOfDay(PoemOfDay poemOfDay) {
        mPrefs.edit().putString(KEY_POEM_OF_DAY, new Gson().toJson(poemOfDay)).apply();

        boolean anyPODDay = false;
        boolean powDay = false;
        StringBuilder favoriteDays = new StringBuilder();
        List<Day> days = poemOfDay.getDays();
        if (days != null) {
            for (int i = 0; i < days.size(); i++) {
                Day day = days.get(i);
                if (!day.isChecked()) {
                    continue;
                }
                if (i == TUESDAY_INDEX) {
                    powDay = true;
                } else {
                    anyPODDay = true;
                }
                if (favoriteDays.length() > 0) {
                    favoriteDays.append(',');
                }
                favoriteDays.append(shortDayName(day.getName()));
            }
        }

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(mContext);
        analytics.setUserProperty(UserProperty.subscribedPOD, String.valueOf(poemOfDay.isSubscribe() && anyPODDay));
        analytics.setUserProperty(UserProperty.subscribedPOW, String.valueOf(poemOfDay.isSubscribe() && powDay));
        analytics.setUserProperty(UserProperty.favoriteNotifDays, favoriteDays.toString());
    }

    /**
     * The first three letters, e.g. "Tue" for "Tuesday (Poem of the Week)", so all seven days fit
     * in a user property's 36 characters.
     */
    private static String shortDayName(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > 3 ? name.substring(0, 3) : name;
    }

    public void setViewedNotifSettings() {
        mPrefs.edit().putBoolean(KEY_VIEWED_NOTIF_SETTINGS, true).apply();
        FirebaseAnalytics.getInstance(mContext).setUserProperty(UserProperty.viewedNotifSettings, "true");
    }

    /**
     * True once subscribePoem has run.
     */
    public boolean isSubscribePoem() {
        return mPrefs.getBoolean(KEY_SUBSCRIBE_POEM, false);
    }

    /**
     * The one default subscription of the first launch: turns the poem of the day on with its
     * stored days and time, and marks it done.
     */
    public void subscribePoem() {
        PoemOfDay poemOfDay = getPoemOfDay();
        poemOfDay.setSubscribe(true);
        setPoemOfDay(poemOfDay);
        mPrefs.edit().putBoolean(KEY_SUBSCRIBE_POEM, true).apply();
    }

    public boolean hasRunUpdatesForV1pt3() {
        return mPrefs.getBoolean(KEY_HAS_RUN_UPDATES_V1PT3, false);
    }

    public void setHasRunUpdatesForV1pt3() {
        mPrefs.edit().putBoolean(KEY_HAS_RUN_UPDATES_V1PT3, true).apply();
    }

    /**
     * True until setFirstRun(false).
     */
    public boolean isFirstRun() {
        return mPrefs.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        mPrefs.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    /**
     * True until setShowSurvey(false).
     */
    public boolean isShowSurvey() {
        return mPrefs.getBoolean(KEY_SHOW_SURVEY, true);
    }

    public void setShowSurvey(boolean showSurvey) {
        mPrefs.edit().putBoolean(KEY_SHOW_SURVEY, showSurvey).apply();
    }

    public boolean isSubscribedLifetimeAdFree() {
        return mPrefs.getBoolean(KEY_SUBSCRIBED_LIFETIME_AD_FREE, false);
    }
}
