/*
 * Shows poem categories in a grid loaded from the REST client, with two local entries added to the
 * top. onCreateView shows the progress bar, disables pull-to-refresh, builds the grid and starts
 * the first load. Both callback paths call resetLoadingIndicators, which hides the progress bar
 * and enables swiping, so later refreshes reuse loadCategories. setupRecyclerView runs again on a
 * configuration change to pick up the column count for that configuration.
 */
package com.ralvadex.views.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvadex.R;
import com.ralvadex.component.GridItemOffsetDecoration;
import com.ralvadex.model.Category;
import com.ralvadex.rest.RestClient;
import com.ralvadex.views.adapters.CategoryAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Poem Categories
 */
public class CategoriesFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar pbLoading;
    private RecyclerView recyclerView;

    private CategoryAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_categories, container, false);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Swiping stays off until the first response arrives, so a user cannot start a second load
        // while the initial one is running.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });

        // The adapter is created before setupRecyclerView, which attaches it to the grid.
        mAdapter = new CategoryAdapter(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The decoration is added only here and not in setupRecyclerView, because that method runs
        // again on configuration changes and would add the offsets a second time.
        GridItemOffsetDecoration itemOffsetDecoration = new GridItemOffsetDecoration(getActivity(), R.dimen.category_spacing);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        setupRecyclerView();

        loadCategories();
        return view;
    }

    private void setupRecyclerView() {
        // Set the adapter
        int numberOfColumns = getResources().getInteger(R.integer.categories_column_count);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        recyclerView.setAdapter(mAdapter);
    }

    private void loadCategories() {
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread.
        RestClient.getClient().getCategories().enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // If the fragment is no longer attached, getString and getActivity cannot be used,
                // so the response is dropped.
                if (!isAdded()) {
                    return;
                }
                // The indicators are reset before the outcome is checked, so both success and
                // error responses clear the spinner.
                resetLoadingIndicators();
                if (response.isSuccessful()) {
                    List<Category> categories = response.body();
                    Category poemOfTheDayCategory = new Category();
                    poemOfTheDayCategory.setId(getString(R.string.pod));
                    poemOfTheDayCategory.setName(getString(R.string.poem_of_the_day_title));
                    poemOfTheDayCategory.setIntroduction(getString(R.string.pod_introduction));
                    Category poemOfTheWeekCategory = new Category();
                    poemOfTheWeekCategory.setId(getString(R.string.pow));
                    poemOfTheWeekCategory.setName(getString(R.string.poem_of_the_week_title));
                    poemOfTheWeekCategory.setIntroduction(getString(R.string.pow_introduction));
                    // The server's list is changed in place: a response of [A, B] becomes [day,
                    // week, A, B]. The ids of the two local entries come from string resources.
                    categories.add(0, poemOfTheDayCategory);
                    categories.add(1, poemOfTheWeekCategory);
                    mAdapter.setCategories(categories);
                } else {
                    // A non-2xx response shows the HTTP status message and leaves the current grid
                    // unchanged.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable throwable) {
                if (!isAdded()) {
                    return;
                }
                resetLoadingIndicators();
                // A network or parsing failure shows the exception's message and leaves the
                // current grid unchanged.
                Toast.makeText(getActivity(), throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetLoadingIndicators() {
        pbLoading.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Enabling swiping here is what makes a manual refresh possible after the first result.
        mSwipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This is only called when the hosting activity handles configuration changes itself;
        // otherwise the view is recreated.
        super.onConfigurationChanged(newConfig);
        // The column count may differ between orientations
        setupRecyclerView();
    }
}
