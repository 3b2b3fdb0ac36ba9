/*
 * Shows the poem list for one subcategory of a category, both passed in as JSON extras. onCreate
 * decodes them, builds the collapsing header and info button, then branches on the category id.
 * POD and POW load through loadPODPOWPoems with a fixed backdrop and the preferences container
 * shown. Other categories load paged poems by offset, use a density-chosen backdrop, and add a
 * scroll listener that fetches further pages. Loading state, offset, adapter and list views come
 * from PoemListBaseActivity. onStart and onStop bracket a Firebase App Indexing view action for
 * the subcategory when it has an H1.
 */
package com.ralvadex.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.ralvadex.R;
import com.ralvadex.model.Category;
import com.ralvadex.model.SubCategory;
import com.ralvadex.util.AppMethods;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.joanzapata.iconify.widget.IconTextView;

public class SubCategoryActivity extends PoemListBaseActivity {

    public static final String EXTRA_SUB_CATEGORY = "extra_sub_category";
    public static final String EXTRA_CATEGORY = "extra_category";

    private SubCategory subCategory;
    public Category category;
    @Bind(R.id.container_set_preferences) LinearLayout containerSetPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.SubCategoryActivity");

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        String gsonData = intent.getStringExtra(EXTRA_SUB_CATEGORY);
        // Both extras are parsed with the same Gson from AppMethods. The rest of onCreate
        // dereferences subCategory and category directly, so both extras have to be present.
        subCategory = AppMethods.getRealmGson().fromJson(gsonData, SubCategory.class);

        gsonData = intent.getStringExtra(EXTRA_CATEGORY);
        category = AppMethods.getRealmGson().fromJson(gsonData, Category.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // header text
        Typeface typefaceRegular = AppMethods.getFontRobotoRegular(this);
        // The regular face is used for the description text and condensed bold for the collapsed
        // toolbar title.
        Typeface typefaceBold = AppMethods.getFontRobotoCondensedBold(this);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTypeface(typefaceBold);

        TextView tvHeading = (TextView) findViewById(R.id.tv_description);
        tvHeading.setText(AppMethods.fromHtml(subCategory.getIntroduction()));
        tvHeading.setTypeface(typefaceRegular);


        IconTextView itvInfo = (IconTextView) findViewById(R.id.itv_info);
        itvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDescription();
                logFirebaseSubcategoryIClickEvent(category, subCategory);
            }
        });


        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting offSet to 0 makes a refresh reload from the first page, using
                        // the same POD/POW split as the initial load, and then request a native
                        // ad.
                        offSet = 0;

                        if (category.getId().equals(Category.POD) || category.getId().equals(Category.POW)) {
                            loadPODPOWPoems(category);
                        } else {
                            loadPoems(category.getId(), subCategory.getId(), offSet);
                        }

                        loadAdmobNativeAd();
                    }
                }
        );

        // This is a switch on the id string. POD and POW return early, so for them the scroll
        // paging listener is never added and logFirebaseViewPoemListEvent is not called.
        switch (category.getId()) {

            case Category.POD:
            case Category.POW:
                collapsingToolbar.setTitle(subCategory.getName());
                loadPODBackdrop(category);
                loadPODPOWPoems(category);
                containerSetPreferences.setVisibility(View.VISIBLE);
                return;

            default:
                // The title combines the subcategory name with its published poem count through
                // the subcategory_title format string.
                collapsingToolbar.setTitle(getString(R.string.subcategory_title, subCategory.getName(), subCategory.getPublished_poems_count()));
                loadBackdrop(subCategory);
                loadPoems(category.getId(), subCategory.getId(), offSet);
                break;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                // load the next page of 10 once the list end is reached
                if (!loading && (mAdapter.getPoemCount()%10) == 0) {
                    // A page is requested only while no load is running and the poem count is a
                    // multiple of 10, so a short page such as 17 poems stops paging. For example,
                    // with 20 poems, 5 visible and the first visible at 15, 15 + 5 reaches 20, so
                    // offSet goes from 10 to 20 and the third page loads.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        offSet = offSet + 10;
                        loadPoems(category.getId(), subCategory.getId(), offSet);
                    }
                }
            }
        });

        logFirebaseViewPoemListEvent(category, subCategory);
    }

    private void loadPODBackdrop(Category category) {
        ImageView ivBackdrop = (ImageView) findViewById(R.id.backdrop);
        // POD selects ic_pod_hero; any other id, which on this path means POW, selects
        // ic_pow_hero.
        int resId = category.getId().equals(Category.POD) ? R.drawable.ic_pod_hero : R.drawable.ic_pow_hero;

        Glide.with(this).load(resId)
                .dontTransform()
                .into(ivBackdrop);
    }

    private void loadBackdrop(SubCategory subcategory) {
        final ImageView ivBackdrop = (ImageView) findViewById(R.id.backdrop);

        String backdropImage;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Low and medium density both use the mdpi image, and xxx-high reuses the xxhdpi image.
        // Any density not listed falls back to xhdpi.
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                backdropImage = subcategory.getLarge_mdpi();
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                backdropImage = subcategory.getLarge_mdpi();
                break;

            case DisplayMetrics.DENSITY_HIGH:
                backdropImage = subcategory.getLarge_hdpi();
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                backdropImage = subcategory.getLarge_xhdpi();
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                backdropImage = subcategory.getLarge_xxhdpi();
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                backdropImage = subcategory.getLarge_xxhdpi();
                break;

            default:
                backdropImage = subcategory.getLarge_xhdpi();
        }

        // A missing or empty address shows the bundled hero drawable. Otherwise the remote image
        // is fetched with the headers from AppMethods.getGlideAuth, and the hero drawable is the
        // placeholder while it loads.
        if (backdropImage == null || backdropImage.isEmpty()) {
            Glide.with(this).load(R.drawable.hero)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(ivBackdrop);
        } else {
            GlideUrl gUrl = new GlideUrl(backdropImage, AppMethods.getGlideAuth());

            Glide.with(this)
                    .load(gUrl)
                    .placeholder(R.drawable.hero)
                    .centerCrop()
                    .crossFade()
                    .dontTransform()
                    .into(ivBackdrop);
        }
    }

    public void alertDescription() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap will not close the dialog; only the OK button
        // dismisses it.
        builder.setMessage(AppMethods.fromHtml(subCategory.getIntroduction()))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Takes a View so it can serve as a click handler, and passes the source_fixed_footer string
     * to the inherited overload.
     */
    public void alertFavoriteDays(View view) {
        alertFavoriteDays(getString(R.string.source_fixed_footer));
    }

    @Override
    public void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.SubCategoryActivity");

        super.onStart();
        // Indexing and the view action both depend on H1, which indexSubCategory uses as the
        // indexed name. onStop checks the same condition, so each started action is ended.
        if (subCategory != null && subCategory.getH1() != null) {
            indexSubCategory();

            FirebaseUserActions.getInstance().start(getSubCategoryViewAction());
        }
    }

    @Override
    public void onStop() {
        if (subCategory != null && subCategory.getH1() != null) {
            FirebaseUserActions.getInstance().end(getSubCategoryViewAction());
        }
        super.onStop();
    }

    private void indexSubCategory() {
        // The indexed entry uses the subcategory's H1 as name and its introduction as description,
        // with a web address built from the category slug and the subcategory slug.
        Indexable subCategoryToIndex = new Indexable.Builder()
                .setName(subCategory.getH1())
                .setUrl("https://www.verse-collection.example/poems/" + category.getSlug() + "/" + subCategory.getSlug())
                .setDescription(subCategory.getIntroduction())
                .build();
        FirebaseAppIndex.getInstance().update(subCategoryToIndex);
    }

    private Action getSubCategoryViewAction() {
        // Builds a new view action on each call, with an address built the same way as in
        // indexSubCategory, so onStart and onStop describe the same page.
        return Actions.newView(subCategory.getName(), "https://www.verse-collection.example/poems/" + category.getSlug() + "/" + subCategory.getSlug());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sub_category;
    }

    @Override
    protected void onResume() {
        // Records the resume time before super.onResume, matching the order used in onCreate and
        // onStart.
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.SubCategoryActivity");

        super.onResume();
    }
}
