/*
 * Carries one subcategory record as plain text fields: identity and naming, page and heading text,
 * a description and introduction, a featured marker, image links and a published poem count.
 * Unlike the sibling Realm models it extends nothing, so instances live only in memory unless
 * other code stores them. Every accessor just reads or writes its field, with no checks or
 * conversion, and the class has only the implicit no-argument constructor, so an instance starts
 * with every field null.
 */
package com.ralvadex.model;

public class SubCategory {
    private String id;
    private String slug;
    private String page_title;
    private String h1;
    private String h2;
    private String meta_description;
    private String introduction;
    private String social_msg;
    /**
     * featured is a String rather than a boolean, so whatever flag text the source supplies is
     * kept verbatim and callers decide how to interpret it.
     */
    private String featured;
    private String large_featured_image;
    private String featured_image_thumb;
    private String name;
    /**
     * The poem count is text as well; turning it into a number is left to callers, who must cope
     * with null and with non-numeric text.
     */
    private String published_poems_count;
    /**
     * The four large_ and four thumb_ fields each hold one image link per suffix, alongside the
     * single large_featured_image and featured_image_thumb links; nothing here chooses between
     * them, so callers pick which suffix to read.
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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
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

    public String getMeta_description() {
        return meta_description;
    }

    public void setMeta_description(String meta_description) {
        this.meta_description = meta_description;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFeatured() {
        return featured;
    }

    public void setFeatured(String featured) {
        this.featured = featured;
    }

    public String getSocial_msg() {
        return social_msg;
    }

    public void setSocial_msg(String social_msg) {
        this.social_msg = social_msg;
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

    public String getPublished_poems_count() {
        return published_poems_count;
    }

    public void setPublished_poems_count(String published_poems_count) {
        this.published_poems_count = published_poems_count;
    }

    /**
     * Each suffix has its own independent getter and setter, so setting one suffix leaves the
     * other seven image links unchanged.
     */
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
