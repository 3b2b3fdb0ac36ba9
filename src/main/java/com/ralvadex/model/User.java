/*
 * Stores a signed-in or guest account as a Realm object keyed by id, along with its token and a
 * list of related Poem objects. The string constants give the field names used in Realm queries
 * and the id and display name used for a guest.
 */
package com.ralvadex.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {

    /**
     * ID and SIGNED_ID must match the field names id and signedId exactly, because queries name
     * fields by string; renaming a field without updating them breaks those queries at run time.
     */
    public static final String ID = "id";

    public static final String SIGNED_ID = "signedId";

    public static final String ANONYMOUS_ID = "0";

    public static final String ANONYMOUS_NAME = "Guest";

    /**
     * As the primary key, Realm keeps at most one stored User per id value.
     */
    @PrimaryKey
    private String id;

    private String username;

    private String email;

    private String display_poet_name;

    private String display_commenter_name;

    private String is_famous;

    private String token;

    private RealmList<Poem> poems;

    private boolean signedId;

    /**
     * Starting with an empty list means getPoems returns a non-null list until setPoems replaces
     * it.
     */
    public User() {
        this.poems = new RealmList<>();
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

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setPoems(RealmList<Poem> poems) {
        this.poems = poems;
    }

    public RealmList<Poem> getPoems() {
        return poems;
    }

    public void setSignedId(boolean signedId) {
        this.signedId = signedId;
    }

    public boolean isSignedId() {
        return signedId;
    }
}
