/*
 * Checks today's weekday against the saved schedule, requests the poem of the day or of the week
 * for today's date from the REST client, and posts a notification for it. Nothing happens when the
 * start intent is null. The requests are queued asynchronously, so notifications are posted from
 * the Retrofit callbacks, not from inside onHandleIntent. Each fetched poem is tagged with a
 * notification type. That type picks the title and travels as JSON in the dismiss intent, where
 * NotificationDismissedReceiver reads it back for logging.
 */
package com.ralvadex.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ralvadex.R;
import com.ralvadex.model.Poem;
import com.ralvadex.model.firebase.Event;
import com.ralvadex.model.firebase.Param;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.util.AppSettings;
import com.ralvadex.views.MainActivity;
import com.ralvadex.views.PoemActivity;
import com.ralvadex.views.PoemOfDayActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadPoemIntentService extends IntentService {
    public LoadPoemIntentService() {
        super(LoadPoemIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // On Tuesday the first check is false and on other days the second is, so at most one
            // request is made per start.
            if (isTodayPODDay()) {
                loadPoemOfDay();
            }
            if (isTodayPOWDay()) {
                loadPoemOfWeek();
            }
        }
    }

    private void loadPoemOfDay() {
        // The US locale keeps the year-month-day digits ASCII whatever the device locale is.
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        RestClient.getClient().getPoemOfDay(todayDate).enqueue(new Callback<Poem>() {
            @Override
            public void onResponse(Call<Poem> call, Response<Poem> response) {
                // A 204 counts as successful but has no body, so nothing is shown for it; network
                // failures are silently dropped in onFailure.
                if (response.isSuccessful() && response.code() != 204) {
                    Poem poem = response.body();
                    // The type must be set before showNotification, which chooses the title from
                    // it and serializes it into the intents.
                    poem.setNotificationType(Param.NOTIFICATION_POD);
                    showNotification(poem);
                    AppMethods.logFirebaseNotificationEvent(LoadPoemIntentService.this, Event.NOTIFICATION_RECEIVE, Param.NOTIFICATION_POD);
                }
            }

            @Override
            public void onFailure(Call<Poem> call, Throwable t) {
            }
        });
    }

    private void loadPoemOfWeek() {
        String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        RestClient.getClient().getPoemOfWeek(todayDate).enqueue(new Callback<Poem>() {
            @Override
            public void onResponse(Call<Poem> call, Response<Poem> response) {
                if (response.isSuccessful() && response.code() != 204) {
                    Poem poem = response.body();
                    poem.setNotificationType(Param.NOTIFICATION_POW);
                    showNotification(poem);
                    AppMethods.logFirebaseNotificationEvent(LoadPoemIntentService.this, Event.NOTIFICATION_RECEIVE, Param.NOTIFICATION_POW);
                }
            }

            @Override
            public void onFailure(Call<Poem> call, Throwable t) {
            }
        });
    }

    // Tuesday is reserved for the poem of the week.
    private boolean isTodayPODDay() {
        boolean isChecked = false;
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
            // saved day list from Sunday at 0; for example Monday is 2 and is read at index 1.
            isChecked = new AppSettings(this).getPoemOfDay().getDays().get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1).isChecked();
        }
        return isChecked;
    }

    private boolean isTodayPOWDay() {
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            return false;
        }
        // Only reached on Tuesday (value 3), so this reads index 2 of the same day list the poem
        // of the day uses.
        return new AppSettings(this).getPoemOfDay().getDays().get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1).isChecked();
    }

    private void showNotification(Poem poem) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        // Any type other than the day type gets the week title; both strings embed the poem title
        // and are then parsed as HTML.
        String contentTitle = poem.getNotificationType().equals(Param.NOTIFICATION_POD) ? getString(R.string.notif_pod_title, poem.getTitle()) : getString(R.string.notif_pow_title, poem.getTitle());
        builder.setContentTitle(AppMethods.fromHtml(contentTitle));
        builder.setContentText(AppMethods.fromHtml(poem.getExcerpt()));
        builder.setSmallIcon(R.drawable.ic_stat_notification);
        builder.setAutoCancel(true);
        builder.setDeleteIntent(createOnDismissedIntent(this, poem));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(AppMethods.fromHtml(poem.getExcerpt())));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Intent actionIntent = new Intent(getApplicationContext(), PoemActivity.class);
        actionIntent.putExtra(PoemActivity.EXTRA_CURRENT_ITEM, 0);
        actionIntent.putExtra(PoemActivity.EXTRA_IS_NOTIFICATION, true);
        actionIntent.putExtra(PoemActivity.EXTRA_NOTIFICATION_POEM, AppMethods.getRealmGson().toJson(poem));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent stack of MainActivity goes in first, so pressing back from the poem returns
        // into the app.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(actionIntent);
        // The poem id, parsed as an int, is used as the request code here, for the edit action and
        // as the notification id; a non-numeric id throws NumberFormatException.
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with that code, so the new
        // extras apply.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(Integer.parseInt(poem.getId()), PendingIntent.FLAG_CANCEL_CURRENT);
        Intent editIntent = new Intent(this, PoemOfDayActivity.class);
        editIntent.putExtra(PoemOfDayActivity.EXTRA_SOURCE, getString(R.string.source_notification_button));
        PendingIntent pendingInternalIntent = PendingIntent.getActivity(this, Integer.parseInt(poem.getId()), editIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.addAction(R.drawable.ic_edit_white_24dp, getString(R.string.edit_schedule), pendingInternalIntent);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the notification is posted under the poem id, a later poem with the same id
        // replaces it instead of adding a second one.
        mNotificationManager.notify(Integer.parseInt(poem.getId()), builder.build());
    }

    private PendingIntent createOnDismissedIntent(Context context, Poem poem) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("poem", AppMethods.getRealmGson().toJson(poem));
        // With flags 0, a matching pending intent that already exists for this id is returned with
        // its earlier extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), Integer.parseInt(poem.getId()), intent, 0);
        return pendingIntent;
    }
}
