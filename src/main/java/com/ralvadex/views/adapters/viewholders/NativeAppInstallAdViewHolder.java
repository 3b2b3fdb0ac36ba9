package com.ralvadex.views.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvadex.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * The {@link NativeAppInstallAdViewHolder} class constructor needs to perform two key actions: 1.
 * Get a reference to the {@link com.google.android.gms.ads.formats.NativeAppInstallAdView} object
 * and 2. Register the view with the view model.
 */
public class NativeAppInstallAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Expects the item view itself to be a NativeAppInstallAdView; any other view fails the cast
     * with ClassCastException.
     */
    public NativeAppInstallAdViewHolder(View view) {
        super(view);
        NativeAppInstallAdView adView = (NativeAppInstallAdView) view;

        // The MediaView will display an image asset from an ad.
        // The media view is looked up inside the ad view and registered so the ad has a place to
        // render its main media asset.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        adView.setMediaView(mediaView);

        // Register individual views with the view model so that assets can be populated.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        // Each asset view is found by id inside the ad view. An id absent from the layout
        // registers null for that asset.
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
    }
}
