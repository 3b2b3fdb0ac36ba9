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
        menu.performIdentifierAction(optionId, 0);
        ((SearchView) searchItem.getActionView()).setQuery(query, true);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchPoemsActivity.class.getName(), started.getComponent().getClassName());
        SearchPoemsActivity results = Robolectric.buildActivity(SearchPoemsActivity.class, started).setup().get();
        PoemListTest.waitUntilLoaded(results);
        return results;
    }

    @Test
    public void searchByTitleShowsPagesOfResults() throws Exception {
        SearchPoemsActivity results = search(R.id.action_search_title, " o ");
        assertEquals("o", results.getIntent().getStringExtra(SearchPoemsActivity.EXTRA_SEARCH_QUERY));
        assertEquals("title", results.getIntent().getStringExtra(SearchPoemsActivity.EXTRA_SEARCH_TYPE));
        assertEquals("1 2 4 5 6 7 8 10 11 12 ad more", PoemListTest.rows(results));

        PoemListTest.scrollToEnd(results);
        assertEquals(17, results.mAdapter.getPoemCount());
        for (Poem poem : results.mAdapter.getPoems()) {
            assertTrue(poem.getType() != 0 || poem.getTitle().toLowerCase().contains("o"));
            assertTrue(poem.getType() != 1);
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
    public void noResultsShowTheMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPoemsActivity.class)
                .putExtra(SearchPoemsActivity.EXTRA_SEARCH_QUERY, "zzz")
                .putExtra(SearchPoemsActivity.EXTRA_SEARCH_TYPE, "title");
        SearchPoemsActivity results = Robolectric.buildActivity(SearchPoemsActivity.class, intent).setup().get();
        PoemListTest.waitUntilLoaded(results);
        assertEquals(View.VISIBLE, results.findViewById(R.id.tv_no_poems_found).getVisibility());
    }
}
