/*
 * Hides the bottom ad card when its banner fails to load and shows it once a banner loads. The
 * activity argument is not stored; only the card is kept.
 */
package com.calvotra.backbutton;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.view.View;

import com.google.android.gms.ads.AdListener;

final class BottomAdVisibilityListener extends AdListener {
    private CardView addCard;
    BottomAdVisibilityListener(Activity activity, CardView adBottom) {
        this.addCard=adBottom;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if (addCard.getVisibility()==View.VISIBLE)
            addCard.setVisibility(View.GONE);

    }

    @Override
    public final void onAdLoaded() {
        if (addCard.getVisibility()==View.GONE)
            addCard.setVisibility(View.VISIBLE);
    }
}
