/*
 * Shows the helper's interstitial once its load completes, after checking that it is non-null and
 * reports itself loaded.
 */
package com.calvotra.backbutton;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
    private InterstitialHelper helper;
    InterstitialListener(InterstitialHelper interstitialHelper) {
        this.helper=interstitialHelper;
    }

    @Override
    public final void onAdLoaded() {
        if (this.helper.interstitialAd != null && this.helper.interstitialAd.isLoaded()) {
            this.helper.interstitialAd.show();
        }
    }
}
