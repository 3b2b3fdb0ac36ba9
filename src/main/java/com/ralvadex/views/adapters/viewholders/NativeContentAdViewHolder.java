package com.ralvadex.views.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvadex.R;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * The {@link NativeContentAdViewHolder} class constructor needs to perform two key actions: 1. Get
 * a reference to the {@link com.google.android.gms.ads.formats.NativeContentAdView} object 2.
 * Register the view assets with the view model.
 */
public class NativeContentAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Expects the item view itself to be a NativeContentAdView; any other view fails the cast.
     * Unlike the app install holder, no MediaView is registered here.
     */
    public NativeContentAdViewHolder(View view) {
        super(view);
        NativeContentAdView adView = (NativeContentAdView) view;

        // Register individual views with the view model so that assets can be populated.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // The image asset goes to a plain view found by id.
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
    }

}
