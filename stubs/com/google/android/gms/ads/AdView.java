// Stand-in for Google Mobile Ads' banner AdView (an ad service, not rebuilt): an empty view
// whose loads answer "no ad" (see NoAdNetwork).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements NoAdNetwork.ListenerSource {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        NoAdNetwork.load("banner", this);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
