package com.calvotra.backbutton;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
    private InterstitialHelper helper;
    InterstitialListener(InterstitialHelper interstitialHelper) {
        this.helper=interstitialHelper;
    }

    @Override
    public final void a() {
        if (this.helper.interstitialAd != null && this.helper.interstitialAd.a()) {
            this.helper.interstitialAd.show();
        }
    }
}
