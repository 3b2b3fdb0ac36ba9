// Stand-in for the ad SDK's content native ad: text and image assets.
package com.google.android.gms.ads.formats;

import java.util.List;

// Its fields are transient: the app serialises poems that hold ads, and the SDK's ad types show Gson no state.
public class NativeContentAd extends NativeAd {
    private final transient CharSequence headline;
    private final transient CharSequence body;
    private final transient CharSequence callToAction;
    private final transient CharSequence advertiser;
    private final transient List<NativeAd.Image> images;
    private final transient NativeAd.Image logo;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                           CharSequence advertiser, List<NativeAd.Image> images, NativeAd.Image logo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.images = images;
        this.logo = logo;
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

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
