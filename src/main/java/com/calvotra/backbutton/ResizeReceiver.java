/*
 * Resizes the floating button to the size extra in dp, default 50, stores it as size, and forces a
 * relayout by hiding and then showing chatHead. It then sends DisableBackTouched and
 * EnableBackTouched. One second later, HideTouchRunnable sends HideBackTouched.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

final class ResizeReceiver extends BroadcastReceiver{
    final BackButtonService service;
    ResizeReceiver(BackButtonService service) {
        this.service=service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Density converts dp to pixels: size 50 at density 2.0 gives a 100 px square.
        float scale = this.service.getResources().getDisplayMetrics().density;
        int size = intent.getIntExtra("size", 50);
        this.service.savePreference("size", String.valueOf(size));
        this.service.chatHead.getLayoutParams().height = (int)(size * scale);
        this.service.chatHead.getLayoutParams().width = (int)(size * scale);
        this.service.chatHead.setVisibility(View.GONE);
        this.service.chatHead.setVisibility(View.VISIBLE);
        this.service.sendBroadcast(new Intent("DisableBackTouched"));
        this.service.sendBroadcast(new Intent("EnableBackTouched"));
        Handler handler = new Handler();
        handler.postDelayed(new HideTouchRunnable(this), 1000);
    }


}
