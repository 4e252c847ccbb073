/*
 * Broadcast counterpart of AccessibilityToggleListener. If the accessibility service is enabled,
 * it starts MyService and sends a local BroadcastBack to trigger Back. Otherwise it opens
 * accessibility settings and shows a toast. Either way it finishes by broadcasting
 * DisableBackTouched.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

final class ToggleServiceReceiver extends BroadcastReceiver {
    private BackButtonService service;
    ToggleServiceReceiver(BackButtonService service){
        this.service=service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BackButtonService.isAccessibilityServiceEnabled(service.getApplicationContext())) {
            service.startService(new Intent(service.getApplicationContext(), MyService.class));
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(new Intent("BroadcastBack"));
        } else {
            // NEW_TASK is required when starting an activity from a non-activity context such as
            // this service.
            service.getApplicationContext().startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            Toast.makeText(service.getApplicationContext(), "Switch On " + service.getString(R.string.app_name) + " Application Service.", Toast.LENGTH_SHORT).show();
        }

        service.sendBroadcast(new Intent("DisableBackTouched"));
    }
}
