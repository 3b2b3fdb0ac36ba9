/*
 * Hosts the three main tabs in a ViewPager and keeps a BottomNavigationView in step with it:
 * tapping a menu item moves the pager, and each page change checks the matching menu item. Both
 * listeners map menu index to pager index, so the menu order and the adapter order must agree: 0
 * categories, 1 profile, 2 settings. onCreate also runs one-time setup guarded by stored
 * AppSettings flags, asks for the rate prompt and decides whether the survey banner shows.
 * Activity results are passed on to every pager fragment.
 */
package com.ralvadex.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvadex.R;
import com.ralvadex.android.PoemOfDayAlarmReceiver;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.adapters.ViewPagerAdapter;
import com.ralvadex.views.fragments.CategoriesFragment;
import com.ralvadex.views.fragments.MyProfileFragment;
import com.ralvadex.views.fragments.SettingsFragment;
import com.google.firebase.perf.metrics.AppStartTrace;

public class MainActivity extends SearchActivity {

    BottomNavigationView bottomNavigationView;
    CategoriesFragment categoriesFragment;
    SettingsFragment settingsFragment;
    MyProfileFragment myProfileFragment;
    MenuItem prevMenuItem;
    private ViewPager viewPager;
    private RelativeLayout containerSurvey;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands this activity's name to the Firebase Performance start trace before
        // super.onCreate; onStart and onResume do the same before their super calls.
        AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.MainActivity");
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps all three fragments alive from any position, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        containerSurvey = (RelativeLayout) findViewById(R.id.container_survey);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.navigation_categories:
                                viewPager.setCurrentItem(0);
                                break;
                            case R.id.navigation_my_profile:
                                viewPager.setCurrentItem(1);
                                break;
                            case R.id.navigation_settings:
                                viewPager.setCurrentItem(2);
                                break;
                        }
                        // Returning false stops the navigation view from checking the item itself.
                        // The check mark is set only in onPageSelected, so swipes and taps take
                        // the same path.
                        return false;
                    }
                });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the first page change prevMenuItem is still null, so item 0, the default
                // checked item, is cleared instead. Example: tap settings, the pager goes to 2,
                // item 0 is unchecked, and item 2 is checked and remembered.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        setupViewPager(viewPager);

        AppSettings appSettings = new AppSettings(this);
        // Each flag is saved before its action runs, so the alarm setup and the runV1pt3Updates
        // pass are not repeated on later launches while the stored flag holds.
        if (!appSettings.isSubscribePoem()) {
            appSettings.subscribePoem();
            PoemOfDayAlarmReceiver poemOfDayAlarmReceiver = new PoemOfDayAlarmReceiver();
            poemOfDayAlarmReceiver.setAlarm(this);
        }

        if (!appSettings.hasRunUpdatesForV1pt3()) {
            appSettings.setHasRunUpdatesForV1pt3();
            runV1pt3Updates();
        }

        AppMethods.showRateMe(this, false);
        showSurvey();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        categoriesFragment = new CategoriesFragment();
        myProfileFragment = new MyProfileFragment();
        settingsFragment = new SettingsFragment();
        adapter.addFragment(categoriesFragment);
        adapter.addFragment(myProfileFragment);
        adapter.addFragment(settingsFragment);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three fragments, because the request code alone does not say
        // which page started the request. Each fragment must ignore codes it does not own.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSurvey() {
        AppSettings appSettings = new AppSettings(this);
        // On the very first run the banner stays hidden and the first-run flag is cleared. From
        // the second launch on, the banner shows while isShowSurvey holds.
        if (appSettings.isFirstRun()) {
            appSettings.setFirstRun(false);
            containerSurvey.setVisibility(View.GONE);
        } else {
            containerSurvey.setVisibility(appSettings.isShowSurvey() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Public with a single View parameter, the form Android needs for an onClick handler named in
     * a layout. Clearing the show-survey flag keeps the banner hidden on later launches.
     */
    public void closeSurveySnack(View view) {
        new AppSettings(this).setShowSurvey(false);
        containerSurvey.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.survey_ready), Toast.LENGTH_LONG).show();
    }

    public void navigateToSurvey(View view) {
        new AppSettings(this).setShowSurvey(false);
        containerSurvey.setVisibility(View.GONE);
        // Opens the survey link in the browser and logs it as an outbound link, with
        // SettingsFragment's simple name as the source.
        AppMethods.openLinkInBrowser(this, getString(R.string.url_survey));
        logFirebaseOutboundLinks(SettingsFragment.class.getSimpleName(), getString(R.string.url_survey));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.MainActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.MainActivity");
        super.onStart();
    }
}
