/*
 * Base for screens that show poems in a RecyclerView backed by a PoemAdapter. Three loaders fetch
 * poems over Retrofit: a category page of 10, the past poems of the day or week up to today, and a
 * search page of 10. Each callback clears the loading flag and indicators, marks favorites and
 * hands the list to the adapter at an offset. A native ad is requested once at creation. If more
 * than two poems already show, it is inserted at once; otherwise it is held in adPoem and appended
 * to later pages.
 */
package com.ralvadex.views;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvadex.R;
import com.ralvadex.component.ItemOffsetDecoration;
import com.ralvadex.model.Category;
import com.ralvadex.model.Poem;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.adapters.PoemAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PoemListBaseActivity extends SearchActivity {

    public PoemAdapter mAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public ProgressBar pbLoading;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True from the start of a request until its response or failure arrives.
     */
    public boolean loading = false;
    public int pastVisiblesItems,
            totalItemCount,
            visibleItemCount;
    /**
     * loadPODPOWPoems passes this field, not a parameter, as the adapter offset. It starts at 0.
     */
    public int offSet = 0;

    /**
     * Holds an ad that loaded while the adapter had 2 poems or fewer. It is appended to every
     * later page that brings poems.
     */
    public Poem adPoem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter is set up before the ad is requested because the ad callbacks read
        // mAdapter's poem count.
        setupRecyclerView();
        loadAdmobNativeAd();
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    public void setupRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.category_spacing);
        recyclerView.addItemDecoration(itemDecoration);
        mAdapter = new PoemAdapter(this, false, false);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests a page of 10 starting at offSet. The offSet parameter, not the field, is passed to
     * addPoems.
     */
    public void loadPoems(String categoryId, String subCategoryId, final int offSet) {
        loading = true;
        RestClient.getClient().getPoems(categoryId, subCategoryId, offSet, 10)
                .enqueue(new Callback<List<Poem>>() {
                    @Override
                    public void onResponse(Call<List<Poem>> call, Response<List<Poem>> response) {

                        // Retrofit callbacks from enqueue run on the main thread on Android, so
                        // views and the adapter are touched directly.
                        resetLoadingIndicators();

                        loading = false;

                        if (response.isSuccessful()) {
                            // Dropping the old load-more row first keeps at most one such row, at
                            // the end of the list.
                            mAdapter.removeLoadMoreIfExists();
                            List<Poem> poems = updatePoemsFavorite(response.body());
                            // A full page of 10 means more may follow. Example: 10 poems plus a
                            // held ad give 12 rows, with the placeholder 11th and the ad 12th; 7
                            // poems give 8 rows and no placeholder.
                            if (poems.size() >= 10) {
                                // Load-more placeholder item
                                Poem poem = new Poem();
                                poem.setType(PoemAdapter.TYPE_LOAD_MORE);
                                poems.add(poem);
                            }
                            // Here the ad goes after the placeholder and does not count toward the
                            // size check. An empty page gets no ad.
                            if (PoemListBaseActivity.this.adPoem != null && !poems.isEmpty()) {
                                poems.add(adPoem);
                            }
                            mAdapter.addPoems(poems, offSet);
                        } else {
                            // On an HTTP error only a toast shows. The existing rows, including
                            // any load-more row, stay as they were.
                            Toast.makeText(PoemListBaseActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Poem>> call, Throwable t) {
                        resetLoadingIndicators();

                        loading = false;
                        Toast.makeText(PoemListBaseActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches past poems of the day when the category id equals Category.POD, and past poems of
     * the week for any other id, both up to today's date. This result is not paged: no load-more
     * row is added or removed.
     */
    public void loadPODPOWPoems(final Category category) {
        loading = true;
        // Today's date in the device's default time zone, formatted yyyy-MM-dd with Latin digits
        // whatever the device's language.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        Call<List<Poem>> call;
        final boolean isPod;
        if (category.getId().equals(Category.POD)) {
            isPod = true;
            call = RestClient.getClient().getPastPODs(date);
        } else {
            isPod = false;
            call = RestClient.getClient().getPastPOWs(date);
        }

        call.enqueue(new Callback<List<Poem>>() {
            @Override
            public void onResponse(Call<List<Poem>> call, Response<List<Poem>> response) {
                resetLoadingIndicators();

                loading = false;

                if (response.isSuccessful()) {
                    List<Poem> poems = updatePoemsFavorite(response.body());
                    poems = setNotificationType(isPod, poems);
                    // Unlike the paged loaders, this appends the held ad even to an empty result.
                    if (PoemListBaseActivity.this.adPoem != null)
                        poems.add(adPoem);
                    mAdapter.addPoems(poems, offSet);
                } else {
                    Toast.makeText(PoemListBaseActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Poem>> call, Throwable t) {
                resetLoadingIndicators();

                loading = false;
                Toast.makeText(PoemListBaseActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as loadPoems against the search endpoint, plus an update of the no-results
     * message.
     */
    public void searchPoems(final String query, String searchType, final int offSet) {
        loading = true;
        RestClient.getClient().searchPoems(query, searchType, offSet, 10)
                .enqueue(new Callback<List<Poem>>() {
                    @Override
                    public void onResponse(Call<List<Poem>> call, Response<List<Poem>> response) {

                        resetLoadingIndicators();

                        loading = false;

                        if (response.isSuccessful()) {
                            mAdapter.removeLoadMoreIfExists();
                            List<Poem> poems = updatePoemsFavorite(response.body());
                            if (poems.size() >= 10) {
                                // Load-more placeholder item
                                Poem poem = new Poem();
                                poem.setType(PoemAdapter.TYPE_LOAD_MORE);
                                poems.add(poem);
                            }
                            // As in loadPoems, the ad goes after the placeholder, and an empty
                            // page gets no ad.
                            if (PoemListBaseActivity.this.adPoem != null && !poems.isEmpty()) {
                                poems.add(adPoem);
                            }
                            mAdapter.addPoems(poems, offSet);
                            // The count includes earlier pages but no ad or load-more row, so the
                            // empty message shows when no poem was found.
                            showHideNoArticlesFound();
                        } else {
                            Toast.makeText(PoemListBaseActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Poem>> call, Throwable t) {
                        resetLoadingIndicators();

                        loading = false;
                        Toast.makeText(PoemListBaseActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showHideNoArticlesFound() {
        if (mAdapter.getPoemCount() > 0)
            findViewById(R.id.tv_no_poems_found).setVisibility(View.GONE);
        else
            findViewById(R.id.tv_no_poems_found).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the progress bar and re-enables pull-to-refresh. pbLoading and mSwipeRefreshLayout
     * must be assigned before any response arrives, because this class never sets them.
     */
    public void resetLoadingIndicators() {
        pbLoading.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * Sets each poem's favorite flag in place and returns the same list, which callers then extend
     * with load-more and ad rows.
     */
    public List<Poem> updatePoemsFavorite(List<Poem> poems) {
        for (Poem poem : poems) {
            poem.setFavorite(isPoemFavorite(poem));
        }
        return poems;
    }

    /**
     * Tags every poem in place with the POD or POW notification type, matching the list it came
     * from.
     */
    public List<Poem> setNotificationType(boolean isPod, List<Poem> poems) {
        for (Poem poem : poems) {
            poem.setNotificationType(isPod ? Param.NOTIFICATION_POD : Param.NOTIFICATION_POW);
        }
        return poems;
    }

    /**
     * Does nothing for lifetime ad-free users. Whichever native format loads is wrapped in a Poem
     * whose type tells PoemAdapter how to draw it. Example: with 5 poems showing, the ad is
     * inserted now; with 0, as while the first page is still loading, it waits in adPoem.
     */
    public void loadAdmobNativeAd() {
        if (new AppSettings(this).isSubscribedLifetimeAdFree())
            return;
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_advanced_poem_list_ad_unit))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        Poem adPoem = new Poem();
                        adPoem.setType(PoemAdapter.TYPE_NATIVE_APP_INSTALL_AD_VIEW_TYPE);
                        adPoem.setNativeAppInstallAd(ad);
                        // Counts real poems only. With two or fewer, the ad waits in adPoem for
                        // the next page instead.
                        if (mAdapter.getPoemCount() > 2) {
                            mAdapter.addAdAdmobNativeAd(adPoem);
                        } else {
                            PoemListBaseActivity.this.adPoem = adPoem;
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        Poem adPoem = new Poem();
                        adPoem.setType(PoemAdapter.TYPE_NATIVE_CONTENT_AD_VIEW_TYPE);
                        adPoem.setNativeContentAd(ad);
                        if (mAdapter.getPoemCount() > 2) {
                            mAdapter.addAdAdmobNativeAd(adPoem);
                        } else {
                            PoemListBaseActivity.this.adPoem = adPoem;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // A failed load leaves adPoem null, so pages load without an ad.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                })
                .build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        requestBuilder.addTestDevice("EF64B2375B1605CD37187A2E82BFEDC0");

        adLoader.loadAd(requestBuilder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row on return, so any change made to the adapter's items while the
        // activity was away shows.
        mAdapter.notifyDataSetChanged();
    }
}
