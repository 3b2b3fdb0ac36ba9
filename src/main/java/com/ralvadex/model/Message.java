package com.ralvadex.model;

/**
 * Answer of the calls that only report back: {"message": "..."}. The field name is the JSON key.
 */
public class Message {

    private String message;


    public String getMessage() {
        return message;
    }
}
