/*
 * Robolectric tests of the home screen and the screens it opens: the categories grid, a category's
 * subcategory list and info dialog, the settings rows, poem-of-day setup on first launch with its
 * daily alarm, the survey banner and the rate-me dialog. Each test creates a new MainActivity
 * through launch() and waits for list adapters to fill from the test server before inspecting
 * views. Helpers walk the view tree to collect texts or find a rating bar, and read Robolectric's
 * captured log under the FirebaseAnalytics tag to check analytics events. Several tests count on
 * stored settings and launch counts carrying over between launches within the same test.
 */
package com.ralvadex;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvadex.android.PoemOfDayAlarmReceiver;
import com.ralvadex.model.notification.PoemOfDay;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.CategoryActivity;
import com.ralvadex.views.MainActivity;
import com.ralvadex.views.PoemOfDayActivity;
import com.ralvadex.views.SubCategoryActivity;
import com.ralvadex.views.fragments.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Application context used for AppSettings and the alarm service; every launched activity runs
     * in this same application, so settings written here are the ones launches read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates, starts and resumes a new MainActivity and returns it; the first-run, survey and
     * rate-me tests treat each call as one more app launch.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first walk that appends the text of every view with the given id to into, in layout
     * order, and returns into. The cast assumes any view with that id is a TextView. Example: a
     * grid of five cells, each holding tv_name, yields the five names in child order.
     */
    private static List<String> texts(View view, int textViewId, List<String> into) {
        if (view.getId() == textViewId) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), textViewId, into);
            }
        }
        return into;
    }

    /**
     * True only if a message logged under the FirebaseAnalytics tag equals line exactly, so
     * expected strings must match the logged format, braces and parameter order included.
     */
    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the RecyclerView under root and waits until its adapter holds at least one row, then
     * measures and lays it out by hand at a fixed size so that rows exist as child views; the
     * getChildAt calls in the tests depend on this.
     */
    private static RecyclerView loadedList(final View root) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The exact 20000 px height leaves room for every loaded row, so child index i is the row
        // at adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void categoriesGridShowsPoemOfDayAndWeekThenServerCategories() throws Exception {
        MainActivity activity = launch();
        // The grid sits inside the view pager; its first two cells come before the server's
        // categories.
        RecyclerView grid = loadedList(activity.findViewById(R.id.viewpager));
        assertEquals(Arrays.asList("Poem of the Day", "Poem of the Week", "Love", "Family", "Nature"),
                texts(grid, R.id.tv_name, new ArrayList<String>()));

        // Child 2 is the first server category, Love; the started intent carries the category as
        // JSON, checked here through its slug field.
        grid.getChildAt(2).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getStringExtra(CategoryActivity.EXTRA_CATEGORY).contains("\"slug\":\"love\""));

        // Child 1, Poem of the Week, skips the category screen and opens the subcategory screen
        // directly, with a subcategory whose id is pow.
        grid.getChildAt(1).performClick();
        Intent week = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), week.getComponent().getClassName());
        assertTrue(week.getStringExtra("extra_sub_category").contains("\"id\":\"pow\""));
    }

    @Test
    public void categoriesErrorShowsToast() {
        // With the test server stopped the categories request fails; idling the main looper
        // delivers the failure callback, which must show a toast.
        server.stop();
        launch();
        shadowOf(getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryShowsSubcategoriesInfoDialogAndLogsItsView() throws Exception {
        MainActivity main = launch();
        // Taps Love on the home grid and builds CategoryActivity from the intent that tap
        // produced, so the category extra is exactly what MainActivity sends.
        loadedList(main.findViewById(R.id.viewpager)).getChildAt(2).performClick();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Subcategory rows live under the swipe container; the names are checked with contains, so
        // other text may surround the subcategory name in each row.
        RecyclerView list = loadedList(activity.findViewById(R.id.swipe_container));
        List<String> names = texts(list, R.id.tv_name, new ArrayList<String>());
        assertEquals(2, names.size());
        assertTrue(names.get(0).contains("First Love"));
        assertTrue(names.get(1).contains("Lost Love"));
        // Opening the category must also log a view_item_list event carrying the category name.
        assertTrue(logged("logEvent view_item_list {item_category=Love}"));

        // The info icon shows the category description as the message of an AlertDialog; trim
        // drops whitespace left around the rendered text.
        activity.findViewById(R.id.itv_info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Poems of longing, first meetings and goodbyes.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
    }

    @Test
    public void settingsRowsOpenPoemOfDaySettingsAndSurvey() {
        MainActivity activity = launch();
        // Finds the SettingsFragment among the activity's fragments; if it is not attached, rows
        // stays null and the click below throws.
        ListView rows = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) {
                rows = (ListView) fragment.getView().findViewById(R.id.list_view);
            }
        }
        // Row 0 opens PoemOfDayActivity with no source extra.
        rows.performItemClick(null, 0, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoemOfDayActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(settings.hasExtra(PoemOfDayActivity.EXTRA_SOURCE));

        // Row 1 opens the survey URL with ACTION_VIEW and logs an open_link event naming the
        // screen and the URL.
        rows.performItemClick(null, 1, 1);
        Intent survey = shadowOf(activity).getNextStartedActivity();
        String url = activity.getString(R.string.url_survey);
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        assertEquals(url, survey.getDataString());
        assertTrue(logged("logEvent open_link {screen=SettingsFragment, url=" + url + "}"));
    }

    @Test
    public void firstLaunchSubscribesSetsAlarmAndRunsUpdateOnce() {
        // Stores a poem-of-day setting whose entry at index 5 has the short name Fri, so the test
        // can see whether the first launch rewrites the day names.
        AppSettings settings = new AppSettings(context);
        PoemOfDay stored = settings.getPoemOfDay();
        stored.getDays().get(5).setName("Fri");
        settings.setPoemOfDay(stored);

        // The first launch subscribes, restores the full name Friday, and schedules an alarm that
        // repeats every day and first fires in the future; the survey banner stays hidden on this
        // first run.
        MainActivity first = launch();
        PoemOfDay poemOfDay = settings.getPoemOfDay();
        assertTrue(poemOfDay.isSubscribe());
        assertEquals("Friday", poemOfDay.getDays().get(5).getName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(View.GONE, first.findViewById(R.id.container_survey).getVisibility());

        // Unsubscribed and renamed again: later launches change neither and set no alarm.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(
                context, 0, new Intent(context, PoemOfDayAlarmReceiver.class), 0));
        poemOfDay.setSubscribe(false);
        poemOfDay.getDays().get(5).setName("Fri");
        settings.setPoemOfDay(poemOfDay);
        launch();
        assertFalse(settings.getPoemOfDay().isSubscribe());
        assertEquals("Fri", settings.getPoemOfDay().getDays().get(5).getName());
        // The alarm cancelled above must not be scheduled again by the later launch.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void surveyBannerShowsAfterFirstRunUntilClosedOrOpened() {
        // The first launch only records a run; the banner appears from the second launch on.
        launch();
        MainActivity second = launch();
        View banner = second.findViewById(R.id.container_survey);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Closing hides the banner, shows the survey_ready toast and keeps the banner hidden on
        // the next launch.
        second.findViewById(R.id.btn_survey_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(second.getString(R.string.survey_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, launch().findViewById(R.id.container_survey).getVisibility());

        // Turning the flag back on brings the banner back; taking the survey opens its URL, and
        // the banner stays hidden on the following launch too.
        new AppSettings(context).setShowSurvey(true);
        MainActivity shown = launch();
        shown.findViewById(R.id.btn_survey_take).performClick();
        assertEquals(shown.getString(R.string.url_survey), shadowOf(shown).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, launch().findViewById(R.id.container_survey).getVisibility());
    }

    /**
     * Returns the latest dialog only while it is a showing AlertDialog, so a dismissed dialog or
     * no dialog at all reads as null.
     */
    private static AlertDialog rateMe() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Depth-first search that returns the first RatingBar under view, or null if there is none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar bar = ratingBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Test
    public void rateMeShowsFromFifthLaunchAndLogsTheRating() {
        // Four launches show no dialog; the fifth shows rate-me with its positive button disabled
        // until a rating is set.
        for (int i = 0; i < 4; i++) {
            launch();
        }
        assertNull(rateMe());
        launch();
        AlertDialog dialog = rateMe();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Setting 3 stars enables the positive button; idling the main looper after the click lets
        // the app_rate_us event be logged.
        ratingBar(dialog.getWindow().getDecorView()).setRating(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("logEvent app_rate_us {app_rating=3}"));

        // Reset clears the dialog left over from the rating, so rateMe sees only dialogs shown
        // after this point; once a rating was sent, neither a launch nor showRateMe shows the
        // dialog again.
        ShadowDialog.reset();
        MainActivity later = launch();
        AppMethods.showRateMe(later, true);
        assertNull(rateMe());
    }

    @Test
    public void rateMeAfterShareShowsUntilDeclined() {
        // One launch shows no dialog, but showRateMe with true shows it at once.
        MainActivity activity = launch();
        assertNull(rateMe());
        AppMethods.showRateMe(activity, true);
        // The neutral button only postpones: the next showRateMe call shows the dialog again.
        rateMe().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        AppMethods.showRateMe(activity, true);
        // The negative button declines for good: the call after it shows nothing.
        rateMe().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AppMethods.showRateMe(activity, true);
        assertNull(rateMe());
    }
}
