/*
 * Lists poems that match the query and search type from its intent, with the query shown as the
 * toolbar title. Pages of ten are loaded through searchPoems, starting at offSet and moving
 * forward by 10 each time the list is scrolled to its end while the loaded count is a multiple of
 * ten. A swipe refresh resets offSet to 0, reloads and loads a native ad, but swiping is disabled
 * when the screen is created.
 */
package com.ralvadex.views;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.ralvadex.R;
import com.google.firebase.perf.metrics.AppStartTrace;

public class SearchPoemsActivity extends PoemListBaseActivity {

    /**
     * Set by SearchActivity.navigateToSearchPoemsActivity.
     */
    public static final String EXTRA_SEARCH_QUERY = "extra_search_query";
    public static final String EXTRA_SEARCH_TYPE = "extra_search_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(SearchPoemsActivity.class.getName());

        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra(EXTRA_SEARCH_QUERY));

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Refresh starts disabled, so the listener below runs only after the layout is enabled.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from the first page.
                offSet = 0;
                searchPoems(getIntent().getStringExtra(EXTRA_SEARCH_QUERY),
                        getIntent().getStringExtra(EXTRA_SEARCH_TYPE),
                        offSet);

                loadAdmobNativeAd();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                // No new page is requested while loading is true.
                if (!loading) {
                    // A loaded count that is a multiple of ten means more results may follow. With
                    // 20 poems loaded and the last one visible, offSet becomes 20. With 17 loaded,
                    // the last page was short and nothing more is requested. A count of 0 also
                    // passes this test.
                    if (mAdapter.getPoemCount() % 10 == 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        offSet += 10;

                        searchPoems(getIntent().getStringExtra(EXTRA_SEARCH_QUERY),
                                getIntent().getStringExtra(EXTRA_SEARCH_TYPE),
                                offSet);
                    }
                }
            }
        });

        // Requests the first page after the listeners have been attached.
        searchPoems(getIntent().getStringExtra(EXTRA_SEARCH_QUERY),
                getIntent().getStringExtra(EXTRA_SEARCH_TYPE),
                offSet);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_poems;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(SearchPoemsActivity.class.getName());

        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(SearchPoemsActivity.class.getName());

        super.onStart();
    }
}
