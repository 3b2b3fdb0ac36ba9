/*
 * Checks the search flow from a poem list screen's toolbar into SearchPoemsActivity, and the
 * paging of its results. search goes through the real menu: it opens a list with
 * PoemListTest.open, expands the search action, checks a type option and submits the query. It
 * then builds the started SearchPoemsActivity from the captured intent, because Robolectric
 * records activity starts without launching them. searchFor skips the menu and builds an
 * equivalent intent itself. Rows are compared as the space-separated strings that
 * PoemListTest.rows returns: poem ids, plus tokens such as more and ad for the other kinds of row.
 */
package com.ralvadex;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvadex.model.Poem;
import com.ralvadex.views.PoemListBaseActivity;
import com.ralvadex.views.SearchPoemsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /** Submits a query from a list screen's search menu with the given option checked. */
    private static SearchPoemsActivity search(int optionId, String query) throws Exception {
        PoemListBaseActivity list = PoemListTest.open("1", "11");
        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.expandActionView();
        // The option is checked before setQuery submits, so the started intent carries that search
        // type.
        menu.performIdentifierAction(optionId, 0);
        ((SearchView) searchItem.getActionView()).setQuery(query, true);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchPoemsActivity.class.getName(), started.getComponent().getClassName());
        SearchPoemsActivity results = Robolectric.buildActivity(SearchPoemsActivity.class, started).setup().get();
        // Waits for the first page before returning, so callers can read rows at once.
        PoemListTest.waitUntilLoaded(results);
        return results;
    }

    /** Opens the results of a search as the search menu does. */
    static SearchPoemsActivity searchFor(String type, String query) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPoemsActivity.class)
                .putExtra(SearchPoemsActivity.EXTRA_SEARCH_QUERY, query)
                .putExtra(SearchPoemsActivity.EXTRA_SEARCH_TYPE, type);
        SearchPoemsActivity results = Robolectric.buildActivity(SearchPoemsActivity.class, intent).setup().get();
        PoemListTest.waitUntilLoaded(results);
        return results;
    }

    @Test
    public void searchByTitleShowsPagesOfResultsAndEndsAfterTheLast() throws Exception {
        SearchPoemsActivity results = search(R.id.action_search_title, " r ");
        // The submitted " r " arrives trimmed to "r", and the checked option arrives as the type
        // "title".
        assertEquals("r", results.getIntent().getStringExtra(SearchPoemsActivity.EXTRA_SEARCH_QUERY));
        assertEquals("title", results.getIntent().getStringExtra(SearchPoemsActivity.EXTRA_SEARCH_TYPE));
        // The first page holds ten poems, followed by the more row and an ad row.
        assertEquals("1 2 3 4 5 6 7 8 9 12 more ad", PoemListTest.rows(results));

        // 20 results: the second page is full, so its end asks once more and that adds no row.
        PoemListTest.scrollToEnd(results);
        // The first scroll loads the second page and the second scroll sends the request described
        // above.
        PoemListTest.scrollToEnd(results);
        String rows = "1 2 3 4 5 6 7 8 9 12 ad 14 17 20 21 22 23 24 25 26 28 ad";
        assertEquals(rows, PoemListTest.rows(results));
        // A fling past the end asks for nothing more.
        PoemListTest.scrollTo(results, results.mAdapter.getItemCount() - 1).scrollBy(0, 10000);
        // After the fling the rows and offSet must be unchanged, with offSet at 20, the number of
        // results.
        PoemListTest.waitUntilLoaded(results);
        assertEquals(rows, PoemListTest.rows(results));
        assertEquals(20, results.offSet);
        for (Poem poem : PoemListTest.poems(results.mAdapter.getPoems())) {
            // Each result's title contains r, ignoring case.
            assertTrue(poem.getTitle().toLowerCase().contains("r"));
        }
        assertEquals(View.GONE, results.findViewById(R.id.tv_no_poems_found).getVisibility());
    }

    @Test
    public void searchByAuthorShowsThatPoetsPoems() throws Exception {
        SearchPoemsActivity results = search(R.id.action_search_author, "Lucia Brand");
        assertEquals("author", results.getIntent().getStringExtra(SearchPoemsActivity.EXTRA_SEARCH_TYPE));
        assertEquals("8 12 13 18 19 21 25 ad", PoemListTest.rows(results));
        for (Poem poem : PoemListTest.poems(results.mAdapter.getPoems())) {
            assertEquals("Lucia Brand", poem.getAuthor().getDisplay_poet_name());
        }
        assertEquals(View.GONE, results.findViewById(R.id.tv_no_poems_found).getVisibility());
    }

    @Test
    public void noResultsShowTheMessageAndAShortPageEndsWithItsAd() throws Exception {
        SearchPoemsActivity none = searchFor("title", "zzz");
        PoemListTest.scrollToEnd(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_poems_found).getVisibility());
        // No ad row and only the first request.
        assertEquals("", PoemListTest.rows(none));
        // offSet stays 0 because only the first request was made.
        assertEquals(0, none.offSet);

        // Nine results end the list: the ad follows them and no load-more row is left.
        SearchPoemsActivity nine = searchFor("title", "he");
        // Nine poems are fewer than the ten a full first page holds above.
        PoemListTest.scrollToEnd(nine);
        assertEquals("1 6 9 14 17 18 19 22 27 ad", PoemListTest.rows(nine));
        assertEquals(0, nine.offSet);
    }
}
