/*
 * Stores a poem's category inside Realm, so it is saved together with the Poem that refers to it
 * through the "Category" JSON key. It keeps a subset of Category's fields: id, headings, name and
 * the same featured image links at four screen densities. Every member is a plain String accessor,
 * with no ordering or shared state between them.
 */
package com.ralvadex.model;

import io.realm.RealmObject;

public class PoemCategory extends RealmObject {

    /**
     * No field is marked as primary key, so Realm does not enforce unique ids among stored
     * categories.
     */
    private String id;
    private String h1;
    private String h2;
    private String large_featured_image;
    private String featured_image_thumb;
    private String name;
    /**
     * Unlike Category, these density image fields have no "" initializer. They read back as null
     * until set, so callers must handle null here.
     */
    private String large_mdpi;
    private String large_hdpi;
    private String large_xhdpi;
    private String large_xxhdpi;
    private String thumb_mdpi;
    private String thumb_hdpi;
    private String thumb_xhdpi;
    private String thumb_xxhdpi;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getH1() {
        return h1;
    }

    public void setH1(String h1) {
        this.h1 = h1;
    }

    public String getH2() {
        return h2;
    }

    public void setH2(String h2) {
        this.h2 = h2;
    }

    public String getLarge_featured_image() {
        return large_featured_image;
    }

    public void setLarge_featured_image(String large_featured_image) {
        this.large_featured_image = large_featured_image;
    }

    public String getFeatured_image_thumb() {
        return featured_image_thumb;
    }

    public void setFeatured_image_thumb(String featured_image_thumb) {
        this.featured_image_thumb = featured_image_thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLarge_mdpi() {
        return large_mdpi;
    }

    public String getLarge_hdpi() {
        return large_hdpi;
    }

    public String getLarge_xhdpi() {
        return large_xhdpi;
    }

    public String getLarge_xxhdpi() {
        return large_xxhdpi;
    }

    public void setLarge_hdpi(String large_hdpi) {
        this.large_hdpi = large_hdpi;
    }

    public void setLarge_mdpi(String large_mdpi) {
        this.large_mdpi = large_mdpi;
    }

    public void setLarge_xhdpi(String large_xhdpi) {
        this.large_xhdpi = large_xhdpi;
    }

    public void setLarge_xxhdpi(String large_xxhdpi) {
        this.large_xxhdpi = large_xxhdpi;
    }

    public String getThumb_hdpi() {
        return thumb_hdpi;
    }

    public String getThumb_mdpi() {
        return thumb_mdpi;
    }

    public String getThumb_xhdpi() {
        return thumb_xhdpi;
    }

    public String getThumb_xxhdpi() {
        return thumb_xxhdpi;
    }

    public void setThumb_hdpi(String thumb_hdpi) {
        this.thumb_hdpi = thumb_hdpi;
    }

    public void setThumb_mdpi(String thumb_mdpi) {
        this.thumb_mdpi = thumb_mdpi;
    }

    public void setThumb_xhdpi(String thumb_xhdpi) {
        this.thumb_xhdpi = thumb_xhdpi;
    }

    public void setThumb_xxhdpi(String thumb_xxhdpi) {
        this.thumb_xxhdpi = thumb_xxhdpi;
    }
}
