/*
 * Shows one category: a collapsing toolbar titled with its name over a bundled backdrop, its HTML
 * introduction both inline and in a dialog, and a list of its subcategories fetched through
 * RestClient. onCreate parses the category extra before anything else, because every later step
 * reads it, then builds the views and starts the first fetch. loadSubCategories is the only path
 * that fills the adapter, serving both the first load and pull-to-refresh, and every answer or
 * failure passes through resetLoadingIndicators. Analytics events are logged on open and on the
 * info tap, and app-start trace times are set in onCreate, onStart and onResume.
 */
package com.ralvadex.views;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralvadex.R;
import com.ralvadex.component.ItemOffsetDecoration;
import com.ralvadex.model.Category;
import com.ralvadex.model.SubCategory;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.adapters.SubCategoryAdapter;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The subcategories of one category, opened with the category as JSON under EXTRA_CATEGORY. A
 * tap on a row opens its poem list.
 */
public class CategoryActivity extends SearchActivity {

    /**
     * Intent key whose value is the category as JSON, read with the Realm-aware Gson from
     * AppMethods.
     */
    public static final String EXTRA_CATEGORY = "extra_category";

    private Category category;
    private SubCategoryAdapter mAdapter;
    private ProgressBar pbLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each start-trace time is set before the matching super call, under this class's name.
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.CategoryActivity");

        super.onCreate(savedInstanceState);

        // The extra is required: the id, name and introduction are read below.
        category = AppMethods.getRealmGson().fromJson(getIntent().getStringExtra(EXTRA_CATEGORY), Category.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Typeface typefaceRegular = AppMethods.getFontRobotoRegular(this);
        Typeface typefaceBold = AppMethods.getFontRobotoCondensedBold(this);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTypeface(typefaceBold);
        collapsingToolbar.setTitle(category.getName());
        loadBackdrop();

        TextView tvDescription = (TextView) findViewById(R.id.tv_description);
        // The introduction is HTML turned into styled text by AppMethods.fromHtml;
        // alertDescription shows the same text again.
        tvDescription.setText(AppMethods.fromHtml(category.getIntroduction()));
        tvDescription.setTypeface(typefaceRegular);

        IconTextView itvInfo = (IconTextView) findViewById(R.id.itv_info);
        itvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDescription();
                // The info tap both opens the dialog and logs the category it belongs to.
                logFirebaseCategoryIClickEvent(category);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.category_spacing));
        // The adapter is created with no loaded rows; setSubCategories fills it when the first
        // response arrives.
        mAdapter = new SubCategoryAdapter(this, category);
        recyclerView.setAdapter(mAdapter);

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        // The spinner covers only the first load, and later refreshes show the swipe indicator
        // instead.
        pbLoading.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh stays off until the first load ends, so only one request runs at a time.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubCategories();
            }
        });

        loadSubCategories();

        logFirebaseViewSubCategoryListEvent(category);
    }

    private void loadSubCategories() {
        // The fetch is keyed by the category id. Retrofit's enqueue runs the call off the main
        // thread and, on Android, delivers both callbacks on the main thread, so they can touch
        // views directly.
        RestClient.getClient().getSubCategories(category.getId()).enqueue(new Callback<List<SubCategory>>() {
            @Override
            public void onResponse(Call<List<SubCategory>> call, Response<List<SubCategory>> response) {
                resetLoadingIndicators();
                if (response.isSuccessful()) {
                    // A successful body is handed to the adapter as the new list, so a refresh
                    // shows the latest rows.
                    mAdapter.setSubCategories(response.body());
                } else {
                    // On an error the list keeps what it showed.
                    Toast.makeText(CategoryActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<SubCategory>> call, Throwable t) {
                resetLoadingIndicators();
                // Network and conversion errors land here, and their message is shown as is.
                Toast.makeText(CategoryActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on success and failure alike, so the user can pull to retry.
     */
    private void resetLoadingIndicators() {
        pbLoading.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * The bundled hero image, as the poem-of-the-day lists show theirs.
     */
    private void loadBackdrop() {
        // dontTransform keeps Glide from applying any transformation, such as a crop, to the
        // bundled image.
        Glide.with(this).load(R.drawable.hero)
                .dontTransform()
                .into((ImageView) findViewById(R.id.backdrop));
    }

    public void alertDescription() {
        // With setCancelable(false), a back press or an outside tap leaves the dialog open, and
        // only OK dismisses it.
        new AlertDialog.Builder(this)
                .setMessage(AppMethods.fromHtml(category.getIntroduction()))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    @Override
    protected int getLayoutResource() {
        // The layout that holds the toolbar, backdrop, description, list and swipe container
        // looked up in onCreate.
        return R.layout.activity_category;
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.CategoryActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.CategoryActivity");
        super.onResume();
    }
}
