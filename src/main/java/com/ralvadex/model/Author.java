/*
 * Holds a poem's writer as a Realm-persisted object made only of string fields with plain getters
 * and setters. Poem fills its author field from the JSON key "User" through Gson, and Realm stores
 * this object along with the poem.
 */
package com.ralvadex.model;

import io.realm.RealmObject;

public class Author extends RealmObject {

    private String id;
    private String username;
    private String email;
    private String display_poet_name;
    private String display_commenter_name;
    /**
     * Kept as a String, so any famous flag is held as text exactly as it arrives and is never
     * parsed into a boolean.
     */
    private String is_famous;


    /**
     * Realm needs a public no-argument constructor on model classes, so this empty one must stay.
     */
    public Author() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplay_poet_name() {
        return display_poet_name;
    }

    public void setDisplay_poet_name(String display_poet_name) {
        this.display_poet_name = display_poet_name;
    }

    public String getDisplay_commenter_name() {
        return display_commenter_name;
    }

    public void setDisplay_commenter_name(String display_commenter_name) {
        this.display_commenter_name = display_commenter_name;
    }

    public String getIs_famous() {
        return is_famous;
    }

    public void setIs_famous(String is_famous) {
        this.is_famous = is_famous;
    }
}
