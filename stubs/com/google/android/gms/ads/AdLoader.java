// Stand-in for the ad SDK's native ad loader: each loadAd answers on the main thread with one test ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Delivers a content ad when a content listener is set, else an app-install ad, else reports
     * a failure (error code 0) to the ad listener.
     */
    public void loadAd(AdRequest request) {
        // The request argument is ignored and nothing is fetched. The real loader requests ads for
        // its ad unit over the network, while this stub always answers with the same made-up ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(
                            "Test ad headline", "Test ad body text.", "Open",
                            "Test advertiser",
                            Collections.singletonList(image(Color.LTGRAY)),
                            image(Color.DKGRAY)));
                } else if (builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(
                            "Test app ad headline", "Test app ad body text.", "Install",
                            image(Color.BLUE),
                            Collections.singletonList(image(Color.LTGRAY)),
                            null, "Test store", 4.0d));
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(0);
                }
            }
        });
    }

    private static NativeAd.Image image(int color) {
        return new NativeAd.Image(new ColorDrawable(color));
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        /**
         * Context and ad unit id are ignored here. The real builder loads ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub. The real loader applies them to the ads it
         * returns.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
