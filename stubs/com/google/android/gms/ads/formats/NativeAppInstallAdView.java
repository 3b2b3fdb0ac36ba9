// Stand-in for the ad SDK's app-install ad view: the asset views of an app-install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View storeView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getIconView() { return iconView; }
    public void setIconView(View view) { iconView = view; }

    public View getPriceView() { return priceView; }
    public void setPriceView(View view) { priceView = view; }

    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View view) { starRatingView = view; }

    public View getStoreView() { return storeView; }
    public void setStoreView(View view) { storeView = view; }

    /**
     * Empty here, so the media view is never filled. The SDK's view shows the ad's main image or
     * video in it.
     */
    public void setMediaView(MediaView view) { }
}
