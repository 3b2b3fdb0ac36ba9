package com.ralvadex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bumptech.glide.load.model.LazyHeaders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.ralvadex.R;
import com.ralvadex.model.Author;
import com.ralvadex.model.Poem;
import com.ralvadex.model.firebase.Event;
import com.ralvadex.model.firebase.FirebaseEvent;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.rest.RestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.RealmObject;

/**
 * Helpers shared by the screens: text, dates, fonts, analytics, links, sharing and the rate
 * prompt.
 */
public class AppMethods {

    private static final String TAG = AppMethods.class.getSimpleName();

    private static final String FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    private static final String FONT_ROBOTO_CONDENSED_BOLD = "fonts/RobotoCondensed-Bold.ttf";

    /**
     * How the API writes dates, e.g. "2017-03-03 14:05:00".
     */
    private static final String DATE_FORMAT_API = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT_HUMAN = "MMMM d, yyyy";
    private static final String JUST_NOW = "just now";

    private static final String SHARE_QUOTE_FILE_NAME = "quote_share.png";

    private static final String PREFS_RATE_ME = "rate_me";
    private static final String KEY_RATE_ME_LAUNCH_COUNT = "launch_count";
    private static final String KEY_RATE_ME_ANSWERED = "answered";
    /**
     * The prompt comes up on this launch and every later one until it is answered.
     */
    private static final int RATE_ME_FIRST_LAUNCH = 5;
    /**
     * A rating of at least this many stars goes on to the store page.
     */
    private static final int RATE_ME_STORE_MIN_STARS = 4;

    private static Gson realmGson;
    private static Typeface fontRobotoRegular;
    private static Typeface fontRobotoCondensedBold;
    private static Typeface fontAwesome;

    /**
     * A null text gives an empty one.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The Gson for models passed as intent extras and read from the API. It leaves out the fields
     * that RealmObject itself declares, so only the model's own fields are written.
     */
    public static synchronized Gson getRealmGson() {
        if (realmGson == null) {
            realmGson = new GsonBuilder()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return f.getDeclaringClass().equals(RealmObject.class);
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();
        }
        return realmGson;
    }

    public static synchronized Typeface getFontRobotoRegular(Context context) {
        if (fontRobotoRegular == null) {
            fontRobotoRegular = Typeface.createFromAsset(context.getAssets(), FONT_ROBOTO_REGULAR);
        }
        return fontRobotoRegular;
    }

    public static synchronized Typeface getFontRobotoCondensedBold(Context context) {
        if (fontRobotoCondensedBold == null) {
            fontRobotoCondensedBold = Typeface.createFromAsset(context.getAssets(), FONT_ROBOTO_CONDENSED_BOLD);
        }
        return fontRobotoCondensedBold;
    }

    /**
     * The icon font that Iconify's FontAwesome module ships as an asset.
     */
    public static synchronized Typeface getFontAwesome(Context context) {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(context.getAssets(), new FontAwesomeModule().ttfFileName());
        }
        return fontAwesome;
    }

    /**
     * Headers for Glide's image requests: the same Authorization that RestClient sends.
     */
    public static LazyHeaders getGlideAuth() {
        return new LazyHeaders.Builder()
                .addHeader("Authorization", RestClient.API_KEY)
                .build();
    }

    /**
     * "2017-03-03 14:05:00" gives "March 3, 2017". A date that does not parse is returned as is, a
     * null one as "".
     */
    public static String getHumanDate(String date) {
        Date parsed = parseApiDate(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(DATE_FORMAT_HUMAN, Locale.getDefault()).format(parsed);
    }

    /**
     * How long ago an API date was: "just now" within a minute, then e.g. "5 minutes ago", "3
     * hours ago", "2 days ago", and the date itself after a week. A date that does not parse is
     * returned as is, a null one as "".
     */
    public static String getTimePassed(String date) {
        Date parsed = parseApiDate(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        long time = parsed.getTime();
        long now = System.currentTimeMillis();
        if (Math.abs(now - time) < DateUtils.MINUTE_IN_MILLIS) {
            return JUST_NOW;
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    private static Date parseApiDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT_API, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A count for display. Under 1000 it is unchanged; above, it is cut to one decimal with a
     * suffix: "1500" gives "1.5K", "12000" "12K", "2300000" "2.3M". Text that is not a whole
     * number is returned as is, null as "".
     */
    public static String formatStat(String count) {
        if (count == null) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (Math.abs(value) < 1000) {
            return count;
        }

        String[] suffixes = {"K", "M", "B", "T"};
        long divisor = 1000;
        int index = 0;
        while (Math.abs(value / divisor) >= 1000 && index < suffixes.length - 1) {
            divisor *= 1000;
            index++;
        }
        // Cut rather than rounded, so 999999 reads "999.9K" and never "1000K".
        long tenths = value / (divisor / 10);
        long decimal = Math.abs(tenths % 10);
        return (tenths / 10) + (decimal == 0 ? "" : "." + decimal) + suffixes[index];
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Focuses the field and, when it took the focus, shows the keyboard.
     */
    public static void requestFocus(Activity activity, View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static void logFirebaseEvent(Context context, FirebaseEvent firebaseEvent) {
        FirebaseAnalytics.getInstance(context).logEvent(firebaseEvent.getEvent(), firebaseEvent.getBundle());
    }

    /**
     * type is Param.NOTIFICATION_POD or Param.NOTIFICATION_POW.
     */
    public static void logFirebaseNotificationEvent(Context context, String event, String type) {
        FirebaseEvent firebaseEvent = new FirebaseEvent();
        firebaseEvent.setEvent(event);

        Bundle bundle = new Bundle();
        bundle.putString(Param.NOTIFICATION_TYPE, type);
        firebaseEvent.setBundle(bundle);

        logFirebaseEvent(context, firebaseEvent);
    }

    /**
     * Opens a link in the app that handles it. Web links always go to a browser, since this app's
     * DeepLinkActivity claims the site's own pages and would open again.
     */
    public static void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            openLinkInBrowser(context, url);
            return;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens a web link in a browser, even one of the site's pages that DeepLinkActivity claims.
     */
    public static void openLinkInBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The activity is found through the selector, which only apps that open any web address
        // match, browsers, and not DeepLinkActivity, whose filter names the site's hosts. The
        // browser then gets the intent with the url.
        Intent browserSelector = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        browserSelector.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setSelector(browserSelector);
        startActivity(context, intent);
    }

    public static void shareUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    /**
     * Shares the poem as text: its title, its poet, the poem and its link.
     */
    public static void sharePoem(Context context, Poem poem) {
        String title = fromHtml(poem.getTitle()).toString().trim();

        StringBuilder text = new StringBuilder(title);
        Author author = poem.getAuthor();
        if (author != null && author.getDisplay_poet_name() != null) {
            text.append('\n').append(context.getString(R.string.by_poet, author.getDisplay_poet_name()));
        }
        text.append("\n\n").append(fromHtml(poem.getPoem()).toString().trim());
        text.append("\n\n").append(poem.getUrl());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    /**
     * Writes the quote image to the app's pictures folder on external storage (its cache folder
     * when there is none) and shares that file. Each share overwrites the previous file.
     */
    public static void shareQuoteImage(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = writePng(bitmap, dir, SHARE_QUOTE_FILE_NAME);
        if (file == null) {
            Toast.makeText(context, context.getString(R.string.failed_to_save_quote), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // A file Uri, which the targetSdkVersion of 25 still lets the app hand to another app.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    /**
     * Saves the quote image as a new PNG in the shared Pictures folder and returns the file, or
     * null when it could not be written. Needs the storage permission.
     */
    public static File saveQuoteImage(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "Could not create " + dir.getAbsolutePath());
            return null;
        }
        File file = writePng(bitmap, dir, "quote_" + System.currentTimeMillis() + ".png");
        if (file != null) {
            Log.i(TAG, "Quote image saved to " + file.getAbsolutePath());
            // Lets gallery apps list the new picture.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file;
    }

    private static File writePng(Bitmap bitmap, File dir, String fileName) {
        File file = new File(dir, fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                Log.e(TAG, "Could not encode " + file.getAbsolutePath());
                return null;
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file.getAbsolutePath(), e);
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Asks for a star rating of the app. It comes up after a share (afterShare true) and, counting
     * the launches that call it with false, from the fifth launch on; once the user rates or
     * declines it never comes up again, while "later" leaves it due. A rating is logged as
     * Event.RATE_US with Param.RATING, the stars as a long; four or five stars also open the
     * app's store page. context must be an activity.
     */
    public static void showRateMe(final Context context, boolean afterShare) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_RATE_ME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATE_ME_ANSWERED, false)) {
            return;
        }
        if (!afterShare) {
            int launchCount = prefs.getInt(KEY_RATE_ME_LAUNCH_COUNT, 0) + 1;
            prefs.edit().putInt(KEY_RATE_ME_LAUNCH_COUNT, launchCount).apply();
            if (launchCount < RATE_ME_FIRST_LAUNCH) {
                return;
            }
        }
        // A dialog needs the window of a running activity.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        // Wrapped in a layout so the bar keeps its own width and shows exactly five stars.
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, 0);
        container.addView(ratingBar);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.rate_me_title)
                .setMessage(R.string.rate_me_message)
                .setView(container)
                .setPositiveButton(R.string.rate_me_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = Math.round(ratingBar.getRating());
                        prefs.edit().putBoolean(KEY_RATE_ME_ANSWERED, true).apply();

                        FirebaseEvent firebaseEvent = new FirebaseEvent();
                        firebaseEvent.setEvent(Event.RATE_US);
                        Bundle bundle = new Bundle();
                        bundle.putLong(Param.RATING, stars);
                        firebaseEvent.setBundle(bundle);
                        logFirebaseEvent(context, firebaseEvent);

                        if (stars >= RATE_ME_STORE_MIN_STARS) {
                            openLink(context, "market://details?id=" + context.getPackageName());
                        }
                    }
                })
                .setNegativeButton(R.string.rate_me_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_RATE_ME_ANSWERED, true).apply();
                    }
                })
                .setNeutralButton(R.string.rate_me_later, null)
                .create();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                Button rateButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (rateButton != null) {
                    rateButton.setEnabled(rating > 0);
                }
            }
        });

        dialog.show();
        // Rate stays off until a star is picked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Starts the intent, as a new task when context is not an activity. With no app to handle it
     * nothing opens.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can open " + intent, e);
        }
    }
}
