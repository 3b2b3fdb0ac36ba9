/*
 * Runs when a poem notification is dismissed. It reads back the poem JSON that the delete intent
 * stored under "poem" and logs a delete event tagged with that poem's notification type.
 */
package com.ralvadex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvadex.model.Poem;
import com.ralvadex.model.firebase.Event;
import com.ralvadex.util.AppMethods;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String poemJson = bundle.getString("poem");
        Poem poem = AppMethods.getRealmGson().fromJson(poemJson, Poem.class);
        AppMethods.logFirebaseNotificationEvent(context, Event.NOTIFICATION_DELETE, poem.getNotificationType());
    }
}
