// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt): loads answer
// "no ad" (see NoAdNetwork), so isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements NoAdNetwork.ListenerSource {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        NoAdNetwork.load(adUnitId, this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {}

    @Override
    public AdListener listener() {
        return adListener;
    }
}
