// Stand-in for the instance id service: a random id made once per install, kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    /** SharedPreferences file and key holding the id. */
    public static final String PREFS_NAME = "instance_id";
    public static final String KEY_ID = "id";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String processId;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The id stored in the current application's preferences (made on first use). When no
     * application is reachable, an id made once for this process.
     */
    public synchronized String getId() {
        Context context = currentApplication();
        if (context == null) {
            if (processId == null) {
                processId = newId();
            }
            return processId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = newId();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The running application, read from the framework's ActivityThread (no context is passed in). */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
