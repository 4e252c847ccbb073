/*
 * Builds a fresh interstitial ad with the configured unit id and requests it. InterstitialListener
 * shows the ad as soon as it loads, so showInterstitial starts a load-then-show sequence and does
 * not show anything at once.
 */
package com.calvotra.backbutton;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialHelper {
    private Context context;
    /**
     * Package-visible so that InterstitialListener can check and show it.
     */
    InterstitialAd interstitialAd;

    InterstitialHelper(Context mContext) {
        this.context = mContext;
    }

    public final void showInterstitial() {

        String value=this.context.getString(R.string.interstitial_id);
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(value);
        interstitialAd.setAdListener(new InterstitialListener(this));
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
