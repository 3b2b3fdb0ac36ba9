package com.ralvadex.model.notification;

/**
 * Time of day of the poem-of-the-day alarm, hour 0-23.
 */
public class Time {

    private int hour;
    private int minute;


    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
