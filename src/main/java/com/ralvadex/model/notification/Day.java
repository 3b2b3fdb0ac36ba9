package com.ralvadex.model.notification;

/**
 * A day of the poem-of-the-day schedule. The name is also the text shown in the days dialog.
 */
public class Day {

    private String name;
    private boolean checked;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
