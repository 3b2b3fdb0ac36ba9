// Stand-in for the app indexing service's index: logs each updated item with android.util.Log (tag "FirebaseAppIndex").
package com.google.firebase.appindexing;

import android.util.Log;

public final class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private FirebaseAppIndex() {
    }

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            Log.i("FirebaseAppIndex", "update " + indexable);
        }
    }
}
