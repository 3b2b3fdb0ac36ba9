/*
 * Models one poem as a Realm object keyed by a unique id, with Gson mapping the JSON keys
 * "Category", "User" and "PoemStat" onto nested Realm objects that are stored with it. Fields
 * marked @Ignore, namely the message flag, the PoemPod and PoemPow details and the two native ad
 * objects, are not written by Realm and exist only on the in-memory instance. getUrl builds a web
 * link from the slug.
 */
package com.ralvadex.model;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Poem extends RealmObject {

    /**
     * Equals the name of the primary-key field, so code can name that field by this constant
     * instead of a literal.
     */
    public static final String ID = "id";
    /**
     * As the primary key, Realm keeps id unique among stored Poem objects.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String slug;
    private String excerpt;
    private String introduction;
    private String poem;
    private String date_published;
    private boolean favorite;
    private int type;
    private String notificationType;

    /**
     * Not persisted; the constructor sets it to true, so each new instance starts with the message
     * shown.
     */
    @Ignore
    private boolean showMessage;

    @SerializedName("Category")
    private PoemCategory poemCategory;

    @SerializedName("User")
    private Author author;

    @SerializedName("PoemStat")
    private PoemStat poemStat;

    @SerializedName("PoemPod")
    @Ignore
    private PoemPod poemPod;

    @SerializedName("PoemPow")
    @Ignore
    private PoemPow poemPow;

    /**
     * These native ad types are not Realm types either, so they are ignored and are held only on
     * the object in memory.
     */
    @Ignore
    private NativeAppInstallAd nativeAppInstallAd;

    @Ignore
    private NativeContentAd nativeContentAd;

    /**
     * The introduction starts as "" instead of null, so it reads as empty unless a setter or
     * deserialization assigns another value.
     */
    public Poem() {
        this.showMessage = true;
        this.introduction = "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSlug() {
        return slug;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPoem() {
        return poem;
    }

    public void setPoem(String poem) {
        this.poem = poem;
    }

    public String getDate_published() {
        return date_published;
    }

    public void setDate_published(String date_published) {
        this.date_published = date_published;
    }

    public PoemStat getPoemStat() {
        return poemStat;
    }

    public void setPoemStat(PoemStat stat) {
        poemStat = stat;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PoemCategory getPoemCategory() {
        return poemCategory;
    }

    public void setPoemCategory(PoemCategory category) {
        poemCategory = category;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public PoemPod getPoemPod() {
        return poemPod;
    }

    public void setPoemPod(PoemPod poemPod) {
        this.poemPod = poemPod;
    }

    public PoemPow getPoemPow() {
        return poemPow;
    }

    public void setPoemPow(PoemPow poemPow) {
        this.poemPow = poemPow;
    }

    public NativeAppInstallAd getNativeAppInstallAd() {
        return nativeAppInstallAd;
    }

    public void setNativeAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {
        this.nativeAppInstallAd = nativeAppInstallAd;
    }

    public NativeContentAd getNativeContentAd() {
        return nativeContentAd;
    }

    public void setNativeContentAd(NativeContentAd nativeContentAd) {
        this.nativeContentAd = nativeContentAd;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    /**
     * Appends the slug to a fixed base, so slug "autumn-rain" gives ".../poem/autumn-rain". A null
     * slug is concatenated as the text "null".
     */
    public String getUrl() {
        return "https://www.verses.example/poem/" + this.getSlug();
    }
}
