/*
 * Holds a message, a start date, an end date and a week number as unparsed strings. Like PoemPod
 * it is not a RealmObject, so Poem's reference to it is @Ignore and survives only in memory.
 */
package com.ralvadex.model;

public class PoemPow {

    private String pow_message;
    private String date;
    private String end_date;
    /**
     * The week number is text, so any numeric use requires parsing, for example "7" to 7.
     */
    private String week_num;


    public String getPow_message() {
        return pow_message;
    }

    public void setPow_message(String pow_message) {
        this.pow_message = pow_message;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getWeek_num() {
        return week_num;
    }

    public void setWeek_num(String week_num) {
        this.week_num = week_num;
    }
}
