package com.ralvadex.model.notification;

import java.util.List;

/**
 * The poem-of-the-day settings, stored as JSON by AppSettings (the asset poemofday.json until
 * first saved). days runs Sunday to Saturday, so index 2 is Tuesday, the poem-of-the-week day.
 */
public class PoemOfDay {

    private List<Day> days;
    private boolean subscribe;
    private Time time;


    public List<Day> getDays() {
        return days;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * The hour and minute the daily alarm goes off.
     */
    public Time getTime() {
        return time;
    }
}
