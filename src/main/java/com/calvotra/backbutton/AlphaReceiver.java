/*
 * Applies a button opacity from the broadcast's op extra to the service's chatHead, then stores
 * the applied value under op.
 */
package com.calvotra.backbutton;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AlphaReceiver extends BroadcastReceiver {
    private BackButtonService service;
    AlphaReceiver(BackButtonService service){
        this.service=service;
    }
    @SuppressLint("NewApi")
    @Override
    public final void onReceive(Context context, Intent intent) {
        int op = intent.getIntExtra("op", 150);
        // A value of 0 means reuse the stored op, default 150. A missing extra gives 150 directly,
        // because the fallback is not 0.
        if (op != 0) {
            this.service.chatHead.setAlpha(op);
        } else {
            op = Integer.parseInt(this.service.getPreference("op", "150"));
            this.service.chatHead.setAlpha(op);
        }
        this.service.savePreference("op", String.valueOf(op));
    }
}
