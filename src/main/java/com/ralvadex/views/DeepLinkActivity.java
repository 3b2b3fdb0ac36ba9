/*
 * Turns an incoming VIEW intent that carries a URL into the matching screen. onCreate passes the
 * launching intent to onNewIntent. That method drops a trailing slash, tells a "/poems/" category
 * or subcategory path from a "/poem/" single-poem path, pulls out the slug and starts one REST
 * lookup. Each lookup callback opens the target activity with the fetched object. On an error
 * response or a failure it opens the not-found screen with the URL. Each navigation finishes this
 * activity. A URL that matches neither path goes to MainActivity. An intent that is not VIEW, or
 * has no data, leads nowhere.
 */
package com.ralvadex.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvadex.R;
import com.ralvadex.model.Category;
import com.ralvadex.model.Poem;
import com.ralvadex.model.SubCategory;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeepLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.DeepLinkActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink);
        // The launching intent is handled by the same code that handles intents delivered later.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String dataStr = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && dataStr != null) {

            // if dataStr contains trailing '/', remove that
            if (dataStr.endsWith("/")) {
                // The slash is cut from dataStr itself, so the URL later handed to the not-found
                // screen has none either.
                dataStr = dataStr.substring(0, dataStr.length() - 1);
            }

            if (dataStr.contains("/poems/")) {
                // The base prefix is removed by plain text replacement. The staging or the
                // production prefix is chosen by whether the URL contains "staging".
                String slug = dataStr.contains("staging")
                        ? dataStr.replace("http://staging.verses.example/poems/", "")
                        : dataStr.replace("https://www.verses.example/poems/", "");
                // The fragment is cut, then the query, then a slash left before them. For example,
                // "love/family/?x=1#top" becomes "love/family".
                slug = slug.split("#")[0];
                slug = slug.split("\\?")[0].replaceFirst("/$", "");

                // A slug that contains a slash names a category and a subcategory, and only the
                // first two segments are used. For example, "love/family/extra" gives the category
                // "love" and the subcategory "family".
                if (slug.contains("/")) {

                    // subCategory
                    String categorySlug = slug.split("/")[0];
                    String subCategorySlug = slug.split("/")[1];

                    loadSubCategory(dataStr, categorySlug, subCategorySlug);
                } else {

                    // category
                    loadCategory(dataStr, slug);
                }

            } else if (dataStr.contains("/poem/")) {

                // A single poem's slug goes through the same prefix, fragment and query cutting,
                // but it is not split on slashes.
                String slug = dataStr.contains("staging")
                        ? dataStr.replace("http://staging.verses.example/poem/", "")
                        : dataStr.replace("https://www.verses.example/poem/", "");
                slug = slug.split("#")[0];
                slug = slug.split("\\?")[0].replaceFirst("/$", "");

                // poem
                loadPoem(dataStr, slug);
            } else {
                // Any other VIEW URL falls back to the home screen.
                navigateToHome();
            }
        }
    }

    /**
     * A non-2xx response and a network failure both lead to the not-found screen, which receives
     * the URL.
     */
    private void loadPoem(final String url, String slug) {
        RestClient.getClient().getPoem(slug).enqueue(new Callback<Poem>() {
            @Override
            public void onResponse(Call<Poem> call, Response<Poem> response) {
                if (response.isSuccessful()) {
                    navigateToPoemActivity(response.body());
                } else {
                    navigateToNotFoundActivity(url);
                }
            }

            @Override
            public void onFailure(Call<Poem> call, Throwable t) {
                navigateToNotFoundActivity(url);
            }
        });
    }

    private void loadCategory(final String url, final String slug) {
        RestClient.getClient().getCategory(slug).enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                if (response.isSuccessful()) {
                    navigateToCategoryActivity(response.body());
                } else {
                    navigateToNotFoundActivity(url);
                }
            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                navigateToNotFoundActivity(url);
            }
        });
    }

    private void loadSubCategory(final String url, final String categorySlug, final String slug) {
        RestClient.getClient().getSubCategory(categorySlug, slug).enqueue(new Callback<SubCategory>() {
            @Override
            public void onResponse(Call<SubCategory> call, Response<SubCategory> response) {
                if (response.isSuccessful()) {
                    // The subcategory call returns only a SubCategory. The category is passed on
                    // as a new Category whose id is set to the category slug, with no other field
                    // filled in.
                    Category category = new Category();
                    category.setId(categorySlug);
                    navigateToSubCategoryActivity(category, response.body());
                } else {
                    navigateToNotFoundActivity(url);
                }
            }

            @Override
            public void onFailure(Call<SubCategory> call, Throwable t) {
                navigateToNotFoundActivity(url);
            }
        });
    }

    private void navigateToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Each navigation method finishes this activity, so pressing Back does not return to this
        // routing screen.
        finish();
    }

    private void navigateToCategoryActivity(Category category) {
        Intent intent = new Intent(this, CategoryActivity.class);
        // Objects travel as JSON made by the Realm-aware Gson, the same one CommentsActivity uses
        // to parse its poem extra.
        intent.putExtra(CategoryActivity.EXTRA_CATEGORY, AppMethods.getRealmGson().toJson(category));
        startActivity(intent);
        finish();
    }

    private void navigateToSubCategoryActivity(Category category, SubCategory subCategory) {
        Intent intent = new Intent(this, SubCategoryActivity.class);
        intent.putExtra(SubCategoryActivity.EXTRA_CATEGORY, AppMethods.getRealmGson().toJson(category));
        intent.putExtra(SubCategoryActivity.EXTRA_SUB_CATEGORY, AppMethods.getRealmGson().toJson(subCategory));
        startActivity(intent);
        finish();
    }

    private void navigateToPoemActivity(Poem poem) {
        List<Poem> poems = new ArrayList<>();
        poems.add(poem);

        ((App) getApplicationContext()).setPoems(poems);

        Intent intent = new Intent(this, PoemActivity.class);
        intent.putExtra(PoemActivity.EXTRA_CURRENT_ITEM, 0);
        startActivity(intent);
        finish();
    }

    private void navigateToNotFoundActivity(String url) {
        Intent intent = new Intent(this, NotFoundActivity.class);
        intent.putExtra(NotFoundActivity.EXTRA_URL, url);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        // Start and resume times are recorded for Firebase AppStartTrace before the super call.
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.DeepLinkActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.DeepLinkActivity");
        super.onResume();
    }

}
