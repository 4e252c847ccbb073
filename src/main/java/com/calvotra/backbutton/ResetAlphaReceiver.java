/*
 * Any broadcast it receives sets chatHead's image alpha to 255, fully opaque, without reading the
 * intent.
 */
package com.calvotra.backbutton;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResetAlphaReceiver extends BroadcastReceiver {
    private BackButtonService service;
    ResetAlphaReceiver(BackButtonService service){
        this.service=service;
    }
    @SuppressLint("NewApi")
    @Override
    public final void onReceive(Context context, Intent intent) {
        this.service.chatHead.setImageAlpha(255);
    }
}
