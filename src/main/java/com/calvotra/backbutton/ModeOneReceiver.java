/*
 * Any broadcast it receives switches the service's dragController to mode 1; the intent's contents
 * are not read.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ModeOneReceiver extends BroadcastReceiver {
    private BackButtonService service;
    ModeOneReceiver(BackButtonService service){
        this.service=service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        service.dragController.setMode(1);
    }
}
