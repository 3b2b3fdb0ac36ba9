/*
 * Robolectric tests of incoming web links. Each link goes to DeepLinkActivity as a VIEW intent,
 * and the test waits for that activity to finish before checking which screen it started and with
 * which extras. The cases cover poem, category and subcategory paths on the www and staging hosts,
 * trailing slashes, queries and fragments, an unknown poem that leads to the not-found screen, and
 * other paths that lead to the main screen.
 */
package com.ralvadex;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralvadex.views.App;
import com.ralvadex.views.CategoryActivity;
import com.ralvadex.views.DeepLinkActivity;
import com.ralvadex.views.MainActivity;
import com.ralvadex.views.NotFoundActivity;
import com.ralvadex.views.PoemActivity;
import com.ralvadex.views.SubCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinksTest extends AppTest {

    /** Opens the link as the system does and returns the screen it leads to. */
    private static Intent open(String url) throws Exception {
        // The link activity finishes only after it has chosen a screen, so waitFor keeps pumping
        // the main looper until isFinishing is true.
        final DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Returns the earliest intent that the activity started and that has not yet been read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Only the target class name is compared, so each test checks the extras separately.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void poemLinkOpensThePoem() throws Exception {
        Intent intent = open("https://www.verses.example/poem/the-porch-light");
        assertOpens(PoemActivity.class, intent);
        // A poem link opens the pager at index 0, with the poem as the first entry of App's shared
        // list, which is where PoemActivity reads it.
        assertEquals(0, intent.getIntExtra("extra_current_item", -1));
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("the-porch-light", app.getPoems().get(0).getSlug());
    }

    @Test
    public void categoryAndSubcategoryLinksOpenTheirScreensOnWwwAndStaging() throws Exception {
        Intent category = open("https://www.verses.example/poems/love");
        assertOpens(CategoryActivity.class, category);
        // The extras are JSON text, so the checks look for one field in the string rather than
        // parse it.
        assertTrue(category.getStringExtra("extra_category").contains("\"name\":\"Love\""));

        Intent subCategory = open("https://www.verses.example/poems/love/first-love");
        assertOpens(SubCategoryActivity.class, subCategory);
        // The subcategory screen also gets its parent category, whose id "love" comes from the
        // first path segment.
        assertTrue(subCategory.getStringExtra("extra_category").contains("\"id\":\"love\""));
        assertTrue(subCategory.getStringExtra("extra_sub_category").contains("\"slug\":\"first-love\""));

        assertOpens(PoemActivity.class, open("http://staging.verses.example/poem/the-porch-light"));
        assertOpens(CategoryActivity.class, open("http://staging.verses.example/poems/nature"));
        assertOpens(SubCategoryActivity.class, open("http://staging.verses.example/poems/nature/the-sea"));
    }

    @Test
    public void linksWithTrailingSlashFragmentOrQueryAreParsed() throws Exception {
        assertOpens(PoemActivity.class, open("https://www.verses.example/poem/the-porch-light/"));
        assertOpens(PoemActivity.class, open("https://www.verses.example/poem/the-porch-light?ref=mail"));
        assertOpens(CategoryActivity.class, open("https://www.verses.example/poems/family#top"));
        // A trailing slash before the query still counts as a category path with one segment.
        assertOpens(CategoryActivity.class, open("https://www.verses.example/poems/love/?utm_source=mail"));
        assertOpens(PoemActivity.class, open("https://www.verses.example/poem/the-porch-light/#top"));
        // With both a query and a fragment, the slug is still just "mothers", without "?page=2" or
        // "#list".
        Intent subCategory = open("https://www.verses.example/poems/family/mothers?page=2#list");
        assertOpens(SubCategoryActivity.class, subCategory);
        assertTrue(subCategory.getStringExtra("extra_sub_category").contains("\"slug\":\"mothers\""));
    }

    @Test
    public void unknownLinkOpensNotFoundWhoseButtonOpensABrowser() throws Exception {
        String url = "https://www.verses.example/poem/no-such-poem";
        Intent intent = open(url);
        assertOpens(NotFoundActivity.class, intent);
        // The not-found screen is built from the very intent the link activity sent, so its button
        // uses the link it was given.
        NotFoundActivity notFound = Robolectric.buildActivity(NotFoundActivity.class, intent).setup().get();
        notFound.findViewById(R.id.btn_open_in_website).performClick();

        Intent browser = shadowOf(notFound).getNextStartedActivity();
        assertEquals(url, browser.getDataString());
        // Android resolves an intent through its selector when it has one.
        ResolveInfo target = notFound.getPackageManager().resolveActivity(
                browser.getSelector() == null ? browser : browser.getSelector(), 0);
        // The browser intent must not resolve back to DeepLinkActivity, or the link would loop
        // into the app again; finding no match at all also passes.
        assertTrue(target == null || !DeepLinkActivity.class.getName().equals(target.activityInfo.name));
    }

    @Test
    public void otherPathsOpenMain() throws Exception {
        // "/about" matches neither /poem/ nor /poems/, so it falls back to the main screen.
        assertOpens(MainActivity.class, open("https://www.verses.example/about"));
    }
}
