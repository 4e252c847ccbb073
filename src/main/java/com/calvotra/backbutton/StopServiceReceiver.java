/*
 * Stops the service on any broadcast. stopForeground(true) removes its foreground notification
 * first, then stopSelf ends the service.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopServiceReceiver extends BroadcastReceiver {
    private BackButtonService service;
    StopServiceReceiver(BackButtonService service){
        this.service=service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        service.stopForeground(true);
        service.stopSelf();
    }
}
