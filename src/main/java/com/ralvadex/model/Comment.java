package com.ralvadex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A poem's comment with its replies. type is not in the JSON: 0 is a comment and 1 the load-more
 * row that CommentsActivity appends to a full page.
 */
public class Comment {

    private int type;

    /**
     * These JSON keys are capitalised and differ from the field names.
     */
    @SerializedName("User")
    private Author user;

    private String created;

    private String comment;

    @SerializedName("CommentReply")
    private List<CommentReply> commentReplies;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    /**
     * Never null: a comment sent without replies gives an empty list, which the reply adapter can
     * count.
     */
    public List<CommentReply> getCommentReplies() {
        if (commentReplies == null) {
            commentReplies = new ArrayList<>();
        }
        return commentReplies;
    }
}
