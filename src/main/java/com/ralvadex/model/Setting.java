package com.ralvadex.model;

/**
 * One row of a settings list. A checkable row shows a switch set from checked; a row that is not
 * enabled is drawn grey and cannot be clicked.
 */
public class Setting {

    private String name;
    private String description;
    private boolean checkable;
    private boolean checked;
    private boolean enabled;

    public Setting(String name, String description, boolean checkable, boolean checked, boolean enabled) {
        this.name = name;
        this.description = description;
        this.checkable = checkable;
        this.checked = checked;
        this.enabled = enabled;
    }


    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }
}
