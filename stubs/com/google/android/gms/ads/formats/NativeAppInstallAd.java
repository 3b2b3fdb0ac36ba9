// Stand-in for the ad SDK's app-install native ad: text and image assets, no video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

// Its fields are transient: the app serialises poems that hold ads, and the SDK's ad types show Gson no state.
public class NativeAppInstallAd extends NativeAd {
    private final transient CharSequence headline;
    private final transient CharSequence body;
    private final transient CharSequence callToAction;
    private final transient NativeAd.Image icon;
    private final transient List<NativeAd.Image> images;
    private final transient CharSequence price;
    private final transient CharSequence store;
    private final transient Double starRating;
    private final transient VideoController videoController = new VideoController();

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              NativeAd.Image icon, List<NativeAd.Image> images,
                              CharSequence price, CharSequence store, Double starRating) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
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

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
