/*
 * Abstract base that adds a search action to the options menu. Submitting a query trims it, opens
 * SearchPoemsActivity with the query and the search type checked in the menu, either title or
 * author, and logs a search event. The title and author options are visible only while the search
 * view is expanded, and choosing one changes the hint and the check mark. The menu fields are
 * assigned in onCreateOptionsMenu and read by the later callbacks.
 */
package com.ralvadex.views;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvadex.R;

public abstract class SearchActivity extends RealmActivity {

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        menuItemSearchTitle = menu.findItem(R.id.action_search_title);
        menuItemSearchAuthor = menu.findItem(R.id.action_search_author);
        // The title/author options stay hidden until the search view expands.
        menu.setGroupVisible(R.id.option, false);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getString(R.string.search_title));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Links the search view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String cleanedSearch = query.trim();

                // When neither option is checked, a submit opens nothing and logs nothing.
                if (menuItemSearchTitle.isChecked()) {
                    navigateToSearchPoemsActivity(cleanedSearch, "title");
                    logFirebaseSearchEvent("title", cleanedSearch);
                } else if (menuItemSearchAuthor.isChecked()) {
                    navigateToSearchPoemsActivity(cleanedSearch, "author");
                    logFirebaseSearchEvent("author", cleanedSearch);
                }

                // Returning false lets the SearchView carry out its own default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                menu.setGroupVisible(R.id.option, true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                menu.setGroupVisible(R.id.option, false);
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each option sets its own check mark and the matching hint, so the next submit uses
            // that search type.
            case R.id.action_search_title:
                searchView.setQueryHint(getString(R.string.search_title));
                menuItemSearchTitle.setChecked(true);
                break;
            case R.id.action_search_author:
                searchView.setQueryHint(getString(R.string.search_author));
                menuItemSearchAuthor.setChecked(true);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private SearchView searchView;
    private MenuItem menuItemSearchTitle, menuItemSearchAuthor;

    public void navigateToSearchPoemsActivity(String query, String searchType) {
        Intent intent = new Intent(this, SearchPoemsActivity.class);
        intent.putExtra(SearchPoemsActivity.EXTRA_SEARCH_QUERY, query);
        intent.putExtra(SearchPoemsActivity.EXTRA_SEARCH_TYPE, searchType);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        // Returns 0 as a default; RealmActivity.onCreate passes this value to setContentView.
        return 0;
    }

}
