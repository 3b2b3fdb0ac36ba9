package com.ralvadex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reply under a comment, read from the comment's "CommentReply" list.
 */
public class CommentReply {

    @SerializedName("User")
    private Author user;

    private String created;

    private String comment;


    public Author getUser() {
        return user;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String getCreated() {
        return created;
    }

    public String getComment() {
        return comment;
    }
}
