/*
 * Shows or hides MainActivity's addCard to match the banner ad's load result, so the card is gone
 * when no ad loads and visible once one has loaded.
 */
package com.calvotra.backbutton;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AdVisibilityListener extends AdListener {
    private MainActivity activity;
    AdVisibilityListener(MainActivity mainActivity) {
        this.activity=mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (activity.addCard.getVisibility()==View.VISIBLE)
            activity.addCard.setVisibility(View.GONE);

    }

    @Override
    public final void onAdLoaded() {
        if (activity.addCard.getVisibility()==View.GONE)
        activity.addCard.setVisibility(View.VISIBLE);
    }
}
