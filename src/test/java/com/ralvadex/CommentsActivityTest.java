/*
 * Robolectric tests of the comments screen against a local test API server: comment paging with a
 * load-more row, a retry after a failed page, the empty and error states, and the share-your-story
 * browser link. Each test opens the screen with a poem as JSON, as the poem page does, then pumps
 * the main looper through waitFor until the asynchronous API answers reach the adapter.
 */
package com.ralvadex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvadex.model.Poem;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.CommentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A poem's comments. */
public class CommentsActivityTest extends AppTest {

    /** Opens the comments of a poem handed over as JSON, as the poem page does. */
    private CommentsActivity open(Poem poem) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("extra_poem", AppMethods.getRealmGson().toJson(poem));
        // setup takes the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    private CommentsActivity open(String slug) throws Exception {
        // The poem is fetched synchronously from the test server, so the screen gets the same JSON
        // that the app would hand over.
        return open(RestClient.getClient().getPoem(slug).execute().body());
    }

    /**
     * Counts the replies in one comment's nested list. The row must be bound first, which is why
     * the test scrolls before each call.
     */
    private static int replies(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((RecyclerView) row.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void firstPageWithRepliesAndLoadMoreRowThenNextPageOnScroll() throws Exception {
        final CommentsActivity activity = open("the-porch-light");
        assertEquals("Comments: The Porch Light", activity.getSupportActionBar().getTitle());
        // Eleven items are ten comments plus the load-more row, which is view type 1 at position
        // 10.
        waitFor(() -> activity.commentsAdapter.getItemCount() == 11);
        assertEquals(1, activity.commentsAdapter.getItemViewType(10));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Newest first: the third comment has one reply, the first none.
        assertEquals(0, replies(list, 0));
        assertEquals(1, replies(list, 2));

        list.scrollToPosition(10);
        // Bringing the load-more row into view asks for the next page: 10 comments + 2 more = 12
        // items, and the load-more row is gone.
        waitFor(() -> activity.commentsAdapter.getItemCount() == 12);
        assertEquals(12, activity.commentsAdapter.getCommentCount());
        list.scrollToPosition(11);
        shadowOf(getMainLooper()).idle();
        // The last comment, at position 11, has two replies.
        assertEquals(2, replies(list, 11));
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        final CommentsActivity activity = open("the-porch-light");
        waitFor(() -> activity.commentsAdapter.getItemCount() == 11);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        String baseUrl = server.baseUrl();
        // With the base URL under a path the server does not serve, the next page request gets a
        // 404, shown as a "Not Found" toast.
        System.setProperty("api.base.url", baseUrl + "gone/");
        list.scrollToPosition(10);
        waitFor(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));

        System.setProperty("api.base.url", baseUrl);
        // Scrolling away and back brings the load-more row into view again, and that alone must
        // send a new request after the failure.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(10);
        waitFor(() -> activity.commentsAdapter.getCommentCount() == 12);
    }

    @Test
    public void poemWithoutCommentsShowsTheEmptyStateAndAnUnknownPoemTheError() throws Exception {
        final CommentsActivity activity = open("bicycle-summer");
        // The spinner hiding marks the end of the load; no toast means an empty list is not
        // treated as an error.
        waitFor(() -> activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_comments_found).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        Poem unknown = new Poem();
        unknown.setId("999");
        // An id the server does not know gets a 404, so both the toast and the empty state show.
        final CommentsActivity missing = open(unknown);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.tv_no_comments_found).getVisibility());
    }

    @Test
    public void shareYourStoryOpensThePoemsCommentsInABrowserAndLogsTheLink() throws Exception {
        CommentsActivity activity = open("the-porch-light");
        activity.findViewById(R.id.btn_share_story).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected link is the poem's web page with a #comments anchor.
        String url = "https://www.verses.example/poem/the-porch-light#comments";
        assertEquals(url, browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The check passes if any single log entry under the FirebaseAnalytics tag carries
            // this exact event, screen and URL.
            logged |= item.msg.equals("logEvent open_link {screen=CommentsActivity, url=" + url + "}");
        }
        assertTrue(logged);
    }
}
