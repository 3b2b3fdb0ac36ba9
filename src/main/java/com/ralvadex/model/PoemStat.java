/*
 * Holds one poem's statistics and image links as a Realm-persisted object, with a plain getter and
 * setter for each field and no other logic. Every value, the counts and the average included, is
 * kept as a String, so callers must parse numbers themselves and must handle null for any field
 * that was never set.
 */
package com.ralvadex.model;

import io.realm.RealmObject;

public class PoemStat extends RealmObject {
    private String comment_count;

    private String rating_avg;

    private String count_of_favorites;

    private String image_url;

    private String rating_count;

    private String large_image_url;

    private String small_image_url;

    /**
     * Realm needs this public no-argument constructor to create instances; it leaves every field
     * null.
     */
    public PoemStat() {
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getRating_avg() {
        return rating_avg;
    }

    public void setRating_avg(String rating_avg) {
        this.rating_avg = rating_avg;
    }

    public String getCount_of_favorites() {
        return count_of_favorites;
    }

    public void setCount_of_favorites(String count_of_favorites) {
        this.count_of_favorites = count_of_favorites;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRating_count() {
        return rating_count;
    }

    public void setRating_count(String rating_count) {
        this.rating_count = rating_count;
    }

    public String getLarge_image_url() {
        return large_image_url;
    }

    public void setLarge_image_url(String large_image_url) {
        this.large_image_url = large_image_url;
    }

    public void setSmall_image_url(String small_image_url) {
        this.small_image_url = small_image_url;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }
}
