/*
 * Robolectric tests of PoemActivity: paging through a shared list of poems, the poem-of-the-day
 * notification overlay, favourites for guest and signed-in users, rating, the share menu, saving
 * and sharing the quote image behind a storage permission, and ads. Most tests take the server's
 * first ten poems, insert an ad row and a load-more row, put the list on the App object and start
 * the activity with an index into it. Helpers return the current page's fragment view, fire the
 * favourite menu item and read favourite ids from Realm. Network answers are awaited with waitFor,
 * and work posted to the main looper is run by idling it.
 */
package com.ralvadex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ralvadex.model.Poem;
import com.ralvadex.model.User;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.App;
import com.ralvadex.views.CommentsActivity;
import com.ralvadex.views.PoemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a poem, favourites, rating, share and save, ads. */
public class PoemActivityTest extends AppTest {

    /** First page of "first love" as the list screen holds it: an ad row at 3, load-more last. */
    private List<Poem> listWithAdAndLoadMore() throws Exception {
        // The server returns ten poems here, so the list ends with 12 rows: poems 1 to 3, the ad
        // at index 3, poems 4 to 10, then load-more.
        List<Poem> poems = RestClient.getClient().getPoems("1", "11", 0, 10).execute().body();
        Poem ad = new Poem();
        ad.setType(3);
        poems.add(3, ad);
        Poem loadMore = new Poem();
        loadMore.setType(1);
        poems.add(loadMore);
        return poems;
    }

    /** Hands the list over as PoemAdapter does and opens the page at the given position. */
    private PoemActivity open(List<Poem> poems, int currentItem, boolean favorites) {
        ((App) RuntimeEnvironment.getApplication()).setPoems(poems);
        // The list itself travels through the App object; the intent carries only the start index
        // and whether the list is the user's favourites, which changes what removing a favourite
        // does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoemActivity.class)
                .putExtra("extra_current_item", currentItem).putExtra("extra_favorites", favorites);
        return Robolectric.buildActivity(PoemActivity.class, intent).setup().get();
    }

    /**
     * The pager holding one page per poem.
     */
    private static ViewPager pager(PoemActivity activity) {
        return (ViewPager) activity.findViewById(R.id.container);
    }

    /**
     * Returns the view of the fragment that getItem gives for the pager's current position; the
     * tests expect this to be the page on screen, with its views already created.
     */
    private static View page(PoemActivity activity) {
        return ((FragmentStatePagerAdapter) pager(activity).getAdapter()).getItem(pager(activity).getCurrentItem()).getView();
    }

    /**
     * The poem title is shown as the collapsing toolbar's title, not in a TextView.
     */
    private static String title(View page) {
        return ((CollapsingToolbarLayout) page.findViewById(R.id.collapsing_toolbar)).getTitle().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Fires the favourite item on the current page's own toolbar menu, asserting that the item
     * exists and was handled, then idles the main looper so work posted after the click, such as
     * the toast, has run.
     */
    private static void clickFavorite(PoemActivity activity) {
        Toolbar toolbar = (Toolbar) page(activity).findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.item_favorite, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Ids of the poems in the favourites of the Realm User with the given id, in stored order; the
     * guest user has id 0 here. Throws if no such user is stored.
     */
    private static List<String> favoriteIds(String userId) {
        List<String> ids = new ArrayList<>();
        User user = Realm.getDefaultInstance().where(User.class).equalTo("id", userId).findFirst();
        for (Poem poem : user.getPoems()) {
            ids.add(poem.getId());
        }
        return ids;
    }

    /**
     * Number of rows held by the adapter of the RecyclerView with that id on the page.
     */
    private static int adapterCount(View page, int recyclerId) {
        return ((RecyclerView) page.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void swipesThroughPoemsSkippingAdAndLoadMoreRowsAndShowsEachPoem() throws Exception {
        // Position 3 among the kept pages is the tapped row 4, the one after the ad: Library Hours.
        final PoemActivity activity = open(listWithAdAndLoadMore(), 3, false);
        // The pager holds only the 10 real poems; the ad and load-more rows get no page.
        assertEquals(10, pager(activity).getAdapter().getCount());
        View page = page(activity);
        assertEquals("Library Hours", title(page));
        assertEquals("by Amara Quill", text(page, R.id.tv_author));
        assertEquals("© Amara Quill. All rights reserved.", text(page, R.id.tv_poet));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_published).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_comment).getVisibility());

        // Page 0 shows the rating with its count, the comment count on the button and a link to
        // more poems by the same poet.
        pager(activity).setCurrentItem(0);
        final View first = page(activity);
        assertEquals("The Porch Light", title(first));
        assertTrue(text(first, R.id.tv_poem).startsWith("You left the porch light burning late"));
        assertEquals("Poem by Helena Varrick", text(first, R.id.tv_poet));
        assertEquals(View.GONE, first.findViewById(R.id.tv_published).getVisibility());
        assertEquals("4.6/5 (31 ratings)", text(first, R.id.tv_rating));
        assertEquals("View comments (16)", text(first, R.id.btn_comment));
        assertEquals("More poems by Helena Varrick", text(first, R.id.tv_poet_poems));
        // The poet's 4 other poems and 5 related poems of the subcategory load.
        waitFor(() -> adapterCount(first, R.id.recyclerview_poet_poems) == 4
                && adapterCount(first, R.id.recyclerview) == 5);

        // The comment button passes the poem as JSON made by getRealmGson; decoding it with the
        // same Gson gives back id 1.
        first.findViewById(R.id.btn_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        Poem sent = AppMethods.getRealmGson().fromJson(comments.getStringExtra("extra_poem"), Poem.class);
        assertEquals("1", sent.getId());
    }

    @Test
    public void poemOfTheDayNotificationShowsItsMessageUntilClosed() throws Exception {
        // Today's date as yyyy-MM-dd with Locale.US, used to fetch today's poem and, with dashes
        // turned into slashes, in the expected overlay title.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Poem poem = RestClient.getClient().getPoemOfDay(today).execute().body();
        // Marks the poem as a Poem of the Day notification so the page shows its pod message in
        // the overlay.
        poem.setNotificationType("pod");
        // A notification launch carries the poem itself as JSON in an extra instead of relying on
        // the App's shared list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoemActivity.class)
                .putExtra("extra_current_item", 0)
                .putExtra("extra_is_notification", true)
                .putExtra("extra_notification_poem", AppMethods.getRealmGson().toJson(poem));
        PoemActivity activity = Robolectric.buildActivity(PoemActivity.class, intent).setup().get();

        View page = page(activity);
        View overlay = page.findViewById(R.id.container_poem_message);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Poem of the Day, " + today.replace("-", "/"), text(page, R.id.tv_message_title));
        assertEquals(poem.getPoemPod().getPod_message(), text(page, R.id.tv_message));
        // While the overlay is up the comment fab is invisible rather than gone; closing the
        // overlay hides the overlay and shows the fab.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.fab_comment).getVisibility());

        page.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.fab_comment).getVisibility());
    }

    @Test
    public void guestFavouriteIsStoredUnderTheGuestUserAndToggledOff() throws Exception {
        // With no signed-in user, favourites go under the Realm user with id 0; each click toggles
        // the poem and toasts its title in quotes.
        PoemActivity activity = open(listWithAdAndLoadMore(), 0, false);
        clickFavorite(activity);
        assertEquals("\"The Porch Light\" added to your favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("[1]", favoriteIds("0").toString());

        clickFavorite(activity);
        assertEquals("\"The Porch Light\" removed from your favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(favoriteIds("0").isEmpty());
    }

    @Test
    public void signedInFavouriteChangesTheServersFavourites() throws Exception {
        // Logs in against the test server, marks the returned user as signed in and saves it to
        // Realm, so the activity treats favourites as this account's.
        User user = RestClient.getClient().login(RestClient.createRequestBody("reader@verses.example"),
                RestClient.createRequestBody("verses123")).execute().body().getUser();
        final String token = user.getToken();
        user.setSignedId(true);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();

        // Page 1 is poem 2. The account already holds favourites 3 and 23 on the server, so adding
        // gives [2, 3, 23] and removing returns to [3, 23]; the local list under user 10 changes
        // at once, the server's only once the request completes.
        PoemActivity activity = open(listWithAdAndLoadMore(), 1, false);
        clickFavorite(activity);
        assertEquals("[2]", favoriteIds("10").toString());
        waitFor(() -> serverFavorites(token).equals("[2, 3, 23]"));

        clickFavorite(activity);
        assertTrue(favoriteIds("10").isEmpty());
        waitFor(() -> serverFavorites(token).equals("[3, 23]"));
    }

    /**
     * Fetches the account's favourites from the server and sorts the ids as numbers, so the string
     * compares the same whatever order the server uses: 23, 2, 3 becomes [2, 3, 23].
     */
    private static String serverFavorites(String token) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Poem poem : RestClient.getClient().syncFavoritePoems(RestClient.createRequestBody(token),
                RestClient.createRequestBody("0")).execute().body()) {
            ids.add(poem.getId());
        }
        Collections.sort(ids, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        return ids.toString();
    }

    @Test
    public void removingFavouritesInMyProfilesListClosesTheirPagesThenTheScreen() throws Exception {
        // Favourites poems 1 and 2 from an ordinary list; the stored list then reads [2, 1], the
        // later one first.
        PoemActivity reading = open(listWithAdAndLoadMore(), 0, false);
        clickFavorite(reading);
        pager(reading).setCurrentItem(1);
        clickFavorite(reading);
        reading.finish();
        assertEquals("[2, 1]", favoriteIds("0").toString());

        // My profile hands over the signed-in user's own list.
        User guest = Realm.getDefaultInstance().where(User.class).equalTo("id", "0").findFirst();
        // Opened with the favourites flag, the activity pages through the guest's Realm list
        // itself; removing the current favourite drops its page, and removing the last one
        // finishes the activity.
        PoemActivity favorites = open(guest.getPoems(), 0, true);
        clickFavorite(favorites);
        assertEquals(1, pager(favorites).getAdapter().getCount());
        assertFalse(favorites.isFinishing());
        assertEquals("[1]", favoriteIds("0").toString());

        clickFavorite(favorites);
        assertTrue(favorites.isFinishing());
        assertTrue(favoriteIds("0").isEmpty());
    }

    @Test
    public void ratingSendsTheStarsAndShowsTheServersMessageButNothingWithoutStars() throws Exception {
        PoemActivity activity = open(listWithAdAndLoadMore(), 0, false);
        View page = page(activity);
        // Submitting with no stars sends nothing: after a short sleep and idling the looper, no
        // toast has been shown.
        page.findViewById(R.id.btn_submit_rating).performClick();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        ((SimpleRatingBar) page.findViewById(R.id.btn_rating_bar)).setRating(3);
        page.findViewById(R.id.btn_submit_rating).performClick();
        waitFor(() -> "Thank you for rating this poem".equals(ShadowToast.getTextOfLatestToast()));
        Poem rated = RestClient.getClient().getPoem("the-porch-light").execute().body();
        assertEquals("32", rated.getPoemStat().getRating_count());

        // With the API base URL pointed at a path the server does not serve, the next rating fails
        // and the error answer's message, Not Found, is toasted.
        System.setProperty("api.base.url", server.baseUrl() + "gone/");
        page.findViewById(R.id.btn_submit_rating).performClick();
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fabMenuSharesTheLinkAndTheText() throws Exception {
        PoemActivity activity = open(listWithAdAndLoadMore(), 0, false);
        View page = page(activity);
        // Opening the fab menu reveals the share actions; each starts a chooser whose wrapped
        // intent, under EXTRA_INTENT, holds the share.
        page.findViewById(R.id.fab).performClick();
        page.findViewById(R.id.fabLayout1).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, link.getAction());
        assertEquals("https://www.verse-share.example/poem/the-porch-light", link.getStringExtra(Intent.EXTRA_TEXT));

        // The text share begins with the title, the poet line and a blank line before the poem.
        page.findViewById(R.id.fabLayout2).performClick();
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("The Porch Light\nPoem by Helena Varrick\n\n"));
    }

    @Test
    public void quoteImageShareAndSaveAskForStorageFirstThenEachRunsItsOwnAction() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Storage permission starts denied, so each quote action first starts the system
        // permission request; grantRequest answers it and the action then runs.
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PoemActivity activity = open(listWithAdAndLoadMore(), 0, false);
        final View page = page(activity);
        // Both quote actions use the loaded quote image, so the test waits for its drawable first.
        waitFor(() -> ((ImageView) page.findViewById(R.id.iv_quote_image)).getDrawable() != null);
        ShadowActivity shadow = shadowOf(activity);

        page.findViewById(R.id.btn_share_quote).performClick();
        grantRequest(activity, shadow.getNextStartedActivity());
        // Sharing sends a PNG stream through a chooser and shows no toast.
        Intent image = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, ShadowToast.shownToastCount());

        // Denied again so saving also goes through the request; saving starts no activity, toasts
        // and writes one file to the public Pictures directory.
        shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.btn_download_quote).performClick();
        grantRequest(activity, shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Quote image saved to Pictures.", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
    }

    /** The user grants the storage request; the system answers the activity. */
    private static void grantRequest(PoemActivity activity, Intent request) {
        // Checks that the started intent is a permission request, grants the permission on the
        // shadow application, then feeds back a result that names the requested permissions with a
        // granted status, as the system's answer to the activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void nativeAdInThePageInterstitialOnLaterOpensAndNoneWhenAdFree() throws Exception {
        // The first open fills the page's native ad placeholder with one view and logs nothing
        // under the InterstitialAd tag.
        PoemActivity first = open(listWithAdAndLoadMore(), 0, false);
        final ViewGroup placeholder = (ViewGroup) page(first).findViewById(R.id.fl_adplaceholder);
        waitFor(() -> placeholder.getChildCount() == 1);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // A second open logs one InterstitialAd entry.
        open(listWithAdAndLoadMore(), 0, false);
        waitFor(() -> ShadowLog.getLogsForTag("InterstitialAd").size() == 1);

        // With the lifetime ad-free flag set, a third open adds no native ad and logs no further
        // interstitial, so the count stays at 1.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(AppSettings.KEY_SUBSCRIBED_LIFETIME_AD_FREE, true).commit();
        PoemActivity adFree = open(listWithAdAndLoadMore(), 0, false);
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) page(adFree).findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
