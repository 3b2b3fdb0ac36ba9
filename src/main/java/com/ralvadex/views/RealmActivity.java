/*
 * Base activity for screens that use the default Realm: it sets the content view from the
 * subclass's layout id, opens Realm in onCreate and closes it in onDestroy. Helpers find the
 * signed-in user, creating and storing an anonymous guest when no user is flagged, and answer
 * favorite queries from that user's poem list. It also holds the shared day-picker dialog for the
 * daily poem notification and a one-time update of stored day names. Its analytics helpers each
 * build a FirebaseEvent carrying a Bundle and hand it to AppMethods.logFirebaseEvent.
 */
package com.ralvadex.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ralvadex.R;
import com.ralvadex.android.PoemOfDayAlarmReceiver;
import com.ralvadex.model.Category;
import com.ralvadex.model.Poem;
import com.ralvadex.model.SubCategory;
import com.ralvadex.model.User;
import com.ralvadex.model.firebase.Event;
import com.ralvadex.model.firebase.FirebaseEvent;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.model.notification.Day;
import com.ralvadex.model.notification.PoemOfDay;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmList;

public abstract class RealmActivity extends AppCompatActivity {

    private static final String TAG = RealmActivity.class.getSimpleName();

    /**
     * Layout id that onCreate passes to setContentView.
     */
    protected abstract int getLayoutResource();

    /**
     * Opened in onCreate and closed in onDestroy; read it through getRealm, which reopens it when
     * closed.
     */
    public Realm realm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme provides none, so the Up arrow is only enabled
        // when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each getDefaultInstance call here is matched by the close in onDestroy.
        realm = Realm.getDefaultInstance();
    }

    public Realm getRealm() {
        // Reopens the instance when the field is null or already closed, for example when it is
        // called after onDestroy.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever instance the field holds, whether it came from onCreate or from a later
        // reopen in getRealm.
        realm.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Returns the first user flagged as signed in. When there is none, it writes the anonymous
     * guest in a transaction and queries again, so the caller receives the managed Realm object
     * rather than the unmanaged one that was built.
     */
    public User getRealmSignedInUser() {
        User user = getRealm().where(User.class).equalTo(User.SIGNED_ID, true).findFirst();

        if (user == null) {
            // Realm rejects writes made outside a transaction; copyToRealmOrUpdate overwrites an
            // existing row with the same primary key instead of adding a second one.
            getRealm().beginTransaction();
            getRealm().copyToRealmOrUpdate(createAnonymousUser());
            getRealm().commitTransaction();

            return getRealm().where(User.class).equalTo(User.SIGNED_ID, true).findFirst();
        } else {
            return user;
        }
    }

    private User createAnonymousUser() {
        User user = new User();
        // isSignedInUserAnonymous tells the guest by this id.
        user.setId(User.ANONYMOUS_ID);
        user.setUsername(User.ANONYMOUS_NAME);
        user.setSignedId(true);
        user.setPoems(new RealmList<Poem>());
        return user;
    }

    public boolean isPoemFavorite(Poem poem) {
        // Searches only the signed-in user's poem list, by id; the call may first create the guest
        // user.
        return getRealmSignedInUser().getPoems().where().equalTo(Poem.ID, poem.getId()).findFirst() != null;
    }

    public boolean isSignedInUserAnonymous() {
        return getRealmSignedInUser().getId().equals(User.ANONYMOUS_ID);
    }

    public String getFavoritePoems() {
        // Starting with "0" means the result is never empty: favorites 12 and 40 give "0,12,40",
        // and no favorites gives "0".
        String favoritePoems = "0";

        for (Poem poem : getRealmSignedInUser().getPoems()) {
            favoritePoems += "," + poem.getId();
        }

        return favoritePoems;
    }

    /**
     * Copies only the name of the day at index 5 from the bundled poemofday JSON into the stored
     * PoemOfDay, leaving the stored checked flags and time unchanged. Both day lists need at least
     * six entries, or get(5) throws IndexOutOfBoundsException.
     */
    public void runV1pt3Updates() {
        // take the name of the sixth day from the bundled defaults
        String json = Utils.loadJson(this, "poemofday");
        PoemOfDay poemOfDayDefault = new Gson().fromJson(json, PoemOfDay.class);
        AppSettings settings = new AppSettings(this);
        PoemOfDay poemOfDay = settings.getPoemOfDay();
        poemOfDay.getDays().get(5).setName(poemOfDayDefault.getDays().get(5).getName());
        settings.setPoemOfDay(poemOfDay);
    }

    /**
     * Shows the stored days as a multi-choice list. Ticking a day edits the in-memory poemOfDay
     * copy, OK saves that copy, and Cancel leaves storage unchanged.
     */
    public void alertFavoriteDays(final String source) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        final AppSettings appSettings = new AppSettings(this);

        final PoemOfDay poemOfDay = appSettings.getPoemOfDay();

        // The arrays are parallel to the day list, so index i here is the same index the click
        // listener later receives as which.
        String[] daysDisplay = new String[poemOfDay.getDays().size()];
        boolean[] isChecked = new boolean[poemOfDay.getDays().size()];
        for (int i = 0; i < poemOfDay.getDays().size(); i++) {
            daysDisplay[i] = poemOfDay.getDays().get(i).getName();
            isChecked[i] = poemOfDay.getDays().get(i).isChecked();
        }

        alertBuilder.setMultiChoiceItems(daysDisplay,
                isChecked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        poemOfDay.getDays().get(which).setChecked(isChecked);
                    }
                });

        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Select days");

        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This check runs only while unsubscribed. The user is subscribed when the edited
                // copy's JSON differs from the stored one and at least one day is ticked. For
                // example, ticking one day subscribes, while unticking every day changes the JSON
                // but leaves the user unsubscribed. An already subscribed user is saved as is.
                if (!poemOfDay.isSubscribe()) {
                    //check to see if there are any changes having made the user subscribe
                    if (!new Gson().toJson(appSettings.getPoemOfDay()).equals(new Gson().toJson(poemOfDay))) {
                        boolean updateSubscribe = false;

                        //check to see if any of the days are checked
                        for (Day day : poemOfDay.getDays()) {
                            if (day.isChecked()) {
                                updateSubscribe = true;
                                break;
                            }
                        }

                        if (updateSubscribe) {
                            poemOfDay.setSubscribe(true);

                            //set the alarm
                            PoemOfDayAlarmReceiver poemOfDayAlarmReceiver = new PoemOfDayAlarmReceiver();
                            poemOfDayAlarmReceiver.setAlarm(RealmActivity.this);
                        }
                    }
                }
                // Saves on every OK, whether or not anything changed.
                appSettings.setPoemOfDay(poemOfDay);
            }
        });

        alertBuilder.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog alertDialog = alertBuilder.create();

        alertDialog.show();

        // The viewed flag and the analytics event are recorded when the dialog opens, not when OK
        // is pressed.
        AppSettings settings = new AppSettings(this);
        settings.setViewedNotifSettings();

        logFirebaseOpenNotificationSettingsEvent(getString(R.string.days), source);
    }

    /******************************** begin firebase analytics events ********************************/
    public void logFirebaseLoginEvent(boolean isLogin, String method, String userId) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(isLogin ? FirebaseAnalytics.Event.LOGIN : Event.LOGOUT);

        Bundle bundle = new Bundle();
        bundle.putString(Param.PROVIDER, method);
        bundle.putString(Param.USER_ID, userId);
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    /**
     * Same as the overload above, without the provider parameter.
     */
    public void logFirebaseLoginEvent(boolean isLogin, String userId) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(isLogin ? FirebaseAnalytics.Event.LOGIN : Event.LOGOUT);

        Bundle bundle = new Bundle();
        bundle.putString(Param.USER_ID, userId);
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseFavoritePoemEvent(boolean isFavorite, Poem poem) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(isFavorite ?
                Event.FAVORITE_POEM :
                Event.UNFAVORITE_POEM);

        Bundle bundle = new Bundle();
        bundle.putString(Param.POEM_ID, poem.getId());
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseShareEvent(Poem poem, String shareType) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(FirebaseAnalytics.Event.SHARE);

        Bundle bundle = new Bundle();
        bundle.putString(Param.POEM_ID, poem.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, shareType);
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseOutboundLinks(String activity, String url) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(Event.OPEN_LINK);

        Bundle bundle = new Bundle();
        bundle.putString(Param.SCREEN, activity);
        bundle.putString(Param.URL, url);
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseSearchEvent(String searchType, String searchTerm) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(FirebaseAnalytics.Event.SEARCH);

        Bundle bundle = new Bundle();
        bundle.putString(Param.SEARCH_TYPE, searchType);
        bundle.putString(Param.SEARCH_TERM, searchTerm);
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseCategoryIClickEvent(Category category) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(Event.CATEGORY_I_CLICK);

        Bundle bundle = new Bundle();
        bundle.putString(Param.CATEGORY_ID, category.getId());
        bundle.putString(Param.CATEGORY_NAME, category.getName());
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseSubcategoryIClickEvent(Category category, SubCategory subCategory) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(Event.CATEGORY_I_CLICK);

        Bundle bundle = new Bundle();
        bundle.putString(Param.CATEGORY_ID, category.getId());
        // Subcategory clicks reuse CATEGORY_I_CLICK and the parent category id, with both names
        // joined by a slash; category "A" and subcategory "B" give "A/B".
        bundle.putString(Param.CATEGORY_NAME, category.getName() + "/" + subCategory.getName());
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseViewSubCategoryListEvent(Category category) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category.getName());
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseViewPoemListEvent(Category category, SubCategory subCategory) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category.getName() + "/" + subCategory.getName());
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }

    public void logFirebaseOpenNotificationSettingsEvent(String type, String source) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(Event.OPEN_NOTIFICATION_SETTINGS);

        Bundle bundle = new Bundle();
        bundle.putString(Param.TYPE, type);
        // The source key is a literal string, unlike the other keys, which come from Param.
        bundle.putString("source", source);
        firebaseEvent.setBundle(bundle);

        AppMethods.logFirebaseEvent(this, firebaseEvent);
    }
    /******************************** end firebase analytics events ********************************/
}
