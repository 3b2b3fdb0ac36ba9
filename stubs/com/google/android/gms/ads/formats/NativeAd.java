// Stand-in for the ad SDK's native ad base type and its image asset (a drawable).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

// Its fields are transient: the app serialises poems that hold ads, and the SDK's ad types show Gson no state.
public abstract class NativeAd {
    private final transient CharSequence headline;
    private final transient CharSequence body;
    private final transient CharSequence callToAction;
    private final transient List<Image> images;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
