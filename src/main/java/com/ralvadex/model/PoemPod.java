/*
 * Holds a message and a date as plain strings. Because it is not a RealmObject, Poem marks its
 * PoemPod field @Ignore, so this data is never persisted.
 */
package com.ralvadex.model;

public class PoemPod {

    private String pod_message;
    private String date;


    public String getPod_message() {
        return pod_message;
    }

    public void setPod_message(String pod_message) {
        this.pod_message = pod_message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
