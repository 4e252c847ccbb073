// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt):
// onAdFailedToLoad when no ad comes, onAdLoaded when one has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLoaded() {}
}
