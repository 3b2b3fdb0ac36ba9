package com.ralvadex.model;

/**
 * Answer of the login, sign-up and social login calls: {"user": {...}}. The field name is the
 * JSON key.
 */
public class Login {

    private User user;


    public User getUser() {
        return user;
    }
}
