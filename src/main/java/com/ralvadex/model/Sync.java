package com.ralvadex.model;

/**
 * Posted on EventBus by SyncFavoritePoemsIntentService when a favourites sync ends. complete is
 * false when the request failed.
 */
public class Sync {

    private boolean complete;


    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
