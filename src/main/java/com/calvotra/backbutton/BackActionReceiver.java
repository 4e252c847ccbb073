/*
 * Receives the local BroadcastBack intent inside MyService and asks the accessibility service to
 * perform the system Back action.
 */
package com.calvotra.backbutton;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BackActionReceiver extends BroadcastReceiver {
    private MyService service;
    public BackActionReceiver(MyService myService) {
        this.service=myService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Null intents and any other action are ignored, so only the Back request does anything.
        if (intent==null)
            return;
        else if ("BroadcastBack".equals(intent.getAction())) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        }
    }
}
