/*
 * Robolectric tests of the poem list screens built on PoemListBaseActivity: a subcategory's paged
 * list, the Poem of the Day and Week lists, taps that open PoemActivity, ad rows, the lifetime
 * ad-free flag and error answers. Helpers open SubCategoryActivity with category and subcategory
 * passed as JSON extras, wait on the activity's loading field, describe the adapter's rows as one
 * string of ids with "more" and "ad" markers, and drive paging by scrolling and refreshing. Where
 * an ad row lands depends on whether the ad answers before or after the poems, so assertions
 * compare exact row strings after each step.
 */
package com.ralvadex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvadex.model.Category;
import com.ralvadex.model.Poem;
import com.ralvadex.model.SubCategory;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.App;
import com.ralvadex.views.PoemActivity;
import com.ralvadex.views.PoemListBaseActivity;
import com.ralvadex.views.SearchPoemsActivity;
import com.ralvadex.views.SubCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoemListTest extends AppTest {

    /** Opens a subcategory's list as the category screens do, and waits for its first answer. */
    static SubCategoryActivity open(String categoryId, String subCategoryId) throws Exception {
        // The toolbar title is built from name and published count, so First Love with 13 reads
        // "First Love (13)".
        Category category = new Category();
        category.setId(categoryId);
        category.setSlug("love");
        SubCategory subCategory = new SubCategory();
        subCategory.setId(subCategoryId);
        subCategory.setSlug("first-love");
        subCategory.setName("First Love");
        subCategory.setIntroduction("<p>The nervous, bright beginnings of love.</p>");
        subCategory.setPublished_poems_count("13");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryActivity.class)
                .putExtra(SubCategoryActivity.EXTRA_CATEGORY, AppMethods.getRealmGson().toJson(category))
                .putExtra(SubCategoryActivity.EXTRA_SUB_CATEGORY, AppMethods.getRealmGson().toJson(subCategory));
        SubCategoryActivity activity = Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get();
        // Returns only after the first request has answered, so row assertions see its result.
        waitUntilLoaded(activity);
        return activity;
    }

    static void waitUntilLoaded(final PoemListBaseActivity activity) throws Exception {
        // Reads the activity's loading field directly; it turns false once an answer, success or
        // error, has been handled.
        waitFor(() -> !activity.loading);
    }

    /** The list's rows: poem ids, "more" for the load-more row and "ad" for an ad row. */
    static String rows(PoemListBaseActivity activity) {
        StringBuilder rows = new StringBuilder();
        for (Poem poem : activity.mAdapter.getPoems()) {
            // Type 0 is a poem, 1 the load-more row, anything else an ad; ten poems, the load-more
            // row and a held ad give "1 2 3 4 5 6 7 8 9 10 more ad".
            rows.append(poem.getType() == 0 ? poem.getId() : poem.getType() == 1 ? "more" : "ad").append(' ');
        }
        return rows.toString().trim();
    }

    /** Scrolls the list to the given row, as a user's swipe does, and returns it. */
    static RecyclerView scrollTo(PoemListBaseActivity activity, int position) {
        // Scrolls, then measures and lays out at 480 by 800 so the RecyclerView binds the row at
        // position; that binding gives the row a view holder and, for the last row, triggers the
        // next page.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Runs the pull-to-refresh listener, as a pull does, and waits for its answer. */
    static void refresh(PoemListBaseActivity activity) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection runs the activity's own refresh handler without a gesture.
        SwipeRefreshLayout.OnRefreshListener refresh =
                ReflectionHelpers.getField(activity.findViewById(R.id.swipe_container), "mListener");
        refresh.onRefresh();
        waitUntilLoaded(activity);
    }

    static void scrollToEnd(PoemListBaseActivity activity) throws Exception {
        // Bringing the last row, the load-more row, into view starts the next page request.
        scrollTo(activity, activity.mAdapter.getItemCount() - 1);
        waitUntilLoaded(activity);
    }

    @Test
    public void subCategoryShowsPagesOfTenLoadsMoreAtTheEndRefreshesAndShowsItsInfo() throws Exception {
        SubCategoryActivity activity = open("1", "11");
        assertEquals("First Love (13)", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("The nervous, bright beginnings of love.",
                ((TextView) activity.findViewById(R.id.tv_description)).getText().toString().trim());
        // The ad answered before the poems, so it was held and follows the first page.
        assertEquals("1 2 3 4 5 6 7 8 9 10 more ad", rows(activity));

        // The second page adds poems 11 to 13 and another ad; no load-more row follows the last
        // page.
        scrollToEnd(activity);
        assertEquals("1 2 3 4 5 6 7 8 9 10 ad 11 12 13 ad", rows(activity));

        // Refresh resets the list to the first page, with its load-more row and held ad.
        refresh(activity);
        assertEquals("1 2 3 4 5 6 7 8 9 10 more ad", rows(activity));

        activity.findViewById(R.id.itv_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("The nervous, bright beginnings of love.",
                ((TextView) info.findViewById(android.R.id.message)).getText().toString().trim());
    }

    @Test
    public void poemOfTheDayAndWeekListTheirPastPoemsWithMessagesAndTheFooterOpensTheDays() throws Exception {
        // Arabic writes its own digits; the dates sent stay yyyy-MM-dd in Latin digits.
        Locale.setDefault(new Locale("ar"));
        // Each list is opened with pod or pow as both category and subcategory id; each holds 10
        // poems tagged with its notification type and starting with its own message.
        SubCategoryActivity week = open("pow", "pow");
        SubCategoryActivity day = open("pod", "pod");
        for (SubCategoryActivity activity : new SubCategoryActivity[]{day, week}) {
            List<Poem> poems = poems(activity.mAdapter.getPoems());
            assertEquals(10, poems.size());
            for (Poem poem : poems) {
                String type = activity == day ? Param.NOTIFICATION_POD : Param.NOTIFICATION_POW;
                assertEquals(type, poem.getNotificationType());
                assertTrue(activity == day ? poem.getPoemPod().getPod_message().startsWith("Poem of the Day for")
                        : poem.getPoemPow().getPow_message().startsWith("Poem of the Week"));
            }
        }

        // Only the day list's footer is checked; tapping it opens a dialog listing 7 days.
        View footer = day.findViewById(R.id.container_set_preferences);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(days.isShowing());
        assertEquals(7, days.getListView().getCount());
    }

    @Test
    public void aTapOpensTheTappedPoemWhereverTheAdRowSits() throws Exception {
        SubCategoryActivity activity = open("1", "11");
        // With no ad among the first rows, row 5 is poem 6.
        assertOpens(activity, 5, "6");

        // An ad that answers once the list holds more than 2 poems goes in at index 3.
        activity.loadAdmobNativeAd();
        shadowOf(getMainLooper()).idle();
        // With the ad at index 3, row 5 now shows poem 5; the intent's index counts poems only, so
        // it still names the tapped poem.
        assertEquals("1 2 3 ad 4 5 6 7 8 9 10 more ad", rows(activity));
        assertOpens(activity, 5, "5");
    }

    /**
     * Clicks the row at position, then looks up the started intent's EXTRA_CURRENT_ITEM in the
     * App's list with non-poem rows removed and checks its id; the default of -1 makes a missing
     * extra fail.
     */
    private static void assertOpens(SubCategoryActivity activity, int position, String poemId) {
        scrollTo(activity, position).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoemActivity.class.getName(), started.getComponent().getClassName());
        // PoemActivity pages through the shared list's poems only.
        List<Poem> pages = poems(((App) activity.getApplication()).getPoems());
        assertEquals(poemId, pages.get(started.getIntExtra(PoemActivity.EXTRA_CURRENT_ITEM, -1)).getId());
    }

    /**
     * Keeps the type 0 rows only, in order, matching the pages PoemActivity shows.
     */
    static List<Poem> poems(List<Poem> rows) {
        List<Poem> poems = new ArrayList<>();
        for (Poem row : rows) {
            if (row.getType() == 0) poems.add(row);
        }
        return poems;
    }

    @Test
    public void theLifetimeAdFreeFlagKeepsAdRowsOutOfTheList() throws Exception {
        // With the flag set, no ad row appears on either page and the list ends on poem 13 with no
        // load-more row.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(AppSettings.KEY_SUBSCRIBED_LIFETIME_AD_FREE, true).commit();
        SubCategoryActivity activity = open("1", "11");
        scrollToEnd(activity);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13", rows(activity));

        // A refresh of a list of 2 poems or fewer would hold the ad for its new page.
        SearchPoemsActivity results = SearchTest.searchFor("title", "porch");
        // The search for "porch" returns one poem; after refresh no ad is added, leaving "1".
        refresh(results);
        assertEquals("1", rows(results));
    }

    @Test
    public void anErrorAnswerShowsAToastAndStopsTheSpinner() throws Exception {
        // Subcategory 99 gets an error answer from the test server; its message is toasted, the
        // progress bar is hidden and the list stays empty.
        SubCategoryActivity activity = open("1", "99");
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("", rows(activity));
    }
}
