/*
 * Pages through poems one fragment per poem. The list comes from the App object, or, when the
 * screen is opened from a notification, from a single poem sent as JSON in the intent, which
 * replaces the App's list. Load-more and ad rows are skipped, so pager positions count only real
 * poems. An interstitial ad may show on poem screens opened later in a session, but not on the
 * first, not on notification launches and not for lifetime ad-free users. Fragments can remove
 * their own page with removeCurrentFragment and call isExit to learn whether any page remains.
 */
package com.ralvadex.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.ralvadex.R;
import com.ralvadex.model.Poem;
import com.ralvadex.model.firebase.Event;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.adapters.PoemAdapter;
import com.ralvadex.views.fragments.PoemFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.List;

public class PoemActivity extends RealmActivity {

    public static final String EXTRA_FAVORITES = "extra_favorites";
    public static final String EXTRA_NOTIFICATION_POEM = "extra_notification_poem";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_IS_NOTIFICATION = "extra_is_notification";

    public SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Read once in onCreate. It chooses where back leads and suppresses the interstitial.
     */
    private boolean isNotification;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.PoemActivity");
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        isNotification = getIntent().getBooleanExtra(EXTRA_IS_NOTIFICATION, false);

        if (isNotification) {
            String poemJson = getIntent().getStringExtra(EXTRA_NOTIFICATION_POEM);
            Poem poem = AppMethods.getRealmGson().fromJson(poemJson, Poem.class);
            List<Poem> notificationPoems = new ArrayList<>();
            notificationPoems.add(poem);
            ((App) getApplicationContext()).setPoems(notificationPoems);
            AppMethods.logFirebaseNotificationEvent(this, Event.NOTIFICATION_OPEN, poem.getNotificationType());
        }

        // An index into the filtered pager list. ViewPager clamps a value outside 0..count-1 to
        // the nearest page.
        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        List<Poem> poems = ((App) getApplicationContext()).getPoems();
        // Finishing and returning here skips all view setup when no list is available.
        if (poems == null) {
            finish();
            return;
        }
        for (int i = 0; i < poems.size(); i++) {
            // Load-more and ad rows are list placeholders, not real poems.
            if (poems.get(i).getType() != PoemAdapter.TYPE_LOAD_MORE
                    && poems.get(i).getType() != PoemAdapter.TYPE_NATIVE_APP_INSTALL_AD_VIEW_TYPE
                    && poems.get(i).getType() != PoemAdapter.TYPE_NATIVE_CONTENT_AD_VIEW_TYPE)
                mSectionsPagerAdapter.addFragment(new PoemFragment().newInstance(poems.get(i)));
        }

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(currentItem);

        // The first poem screen of a session, and any notification launch, shows no ad and clears
        // isNewSession, so the next poem screen requests one. Example: open a poem and no ad
        // shows; go back, open another, and the ad loads.
        if (isNotification || ((App) getApplicationContext()).isNewSession)
            ((App) getApplicationContext()).isNewSession = false;
        else
            showAdmobInterstitialAd();
    }

    public boolean isNotification() {
        return isNotification;
    }

    public boolean isFavorites() {
        return getIntent().getBooleanExtra(EXTRA_FAVORITES, false);
    }

    /**
     * Removes the page at the pager's current position. Because the adapter answers POSITION_NONE,
     * the pager drops and rebuilds its pages, so the removed page disappears.
     */
    public void removeCurrentFragment() {
        mSectionsPagerAdapter.removeItem(mViewPager.getCurrentItem());
    }

    /**
     * True once every page has been removed.
     */
    public boolean isExit() {
        return mSectionsPagerAdapter.getCount() == 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onGoBackClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onGoBackClicked() {
        // From a notification, MainActivity is started before finishing, so leaving leads to the
        // main screen rather than straight out of the screen stack.
        if (isNotification) {
            navigateToMainActivity();
        }
        finish();
    }

    private void navigateToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        onGoBackClicked();
        super.onBackPressed();
    }

    private void showAdmobInterstitialAd() {
        // Skip ad if user is lifetime ad-free.
        if (new AppSettings(this).isSubscribedLifetimeAdFree())
            return;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_insterstitial_ad_unit));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.admob_test_ad_unit))
                .build();
        mInterstitialAd.loadAd(adRequest);
        // The ad shows as soon as it loads, with no user action. If loading fails, nothing is
        // shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_poem;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.PoemActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.PoemActivity");
        super.onStart();
    }

    /**
     * Holds fragments in insertion order, so position i is the i-th real poem added in onCreate.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        void removeItem(int position) {
            mFragments.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as POSITION_NONE makes notifyDataSetChanged rebuild all pages.
            // removeItem needs this so that shifted positions show the right poem.
            return POSITION_NONE;
        }
    }
}
