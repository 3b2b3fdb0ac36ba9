package com.ralvadex.model.firebase;

import android.os.Bundle;

/**
 * An analytics event as logged by AppMethods.logFirebaseEvent: its name and its parameters.
 */
public class FirebaseEvent {

    private String event;
    private Bundle bundle;


    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
