/*
 * Handles a tap on the floating button. When BackButtonService reports the accessibility service
 * enabled, it starts MyService and sends a local BroadcastBack intent, which that service turns
 * into a system Back action. Otherwise it opens the accessibility settings screen and shows a
 * toast asking the user to switch the service on.
 */
package com.calvotra.backbutton;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

final class AccessibilityToggleListener implements View.OnClickListener {
    private final BackButtonService service;

    AccessibilityToggleListener(BackButtonService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        if (BackButtonService.isAccessibilityServiceEnabled(service.getApplicationContext())) {
            // The local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process, which MyService does in its onCreate.
            service.getApplicationContext().startService(new Intent(service.getApplicationContext(), MyService.class));
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(new Intent("BroadcastBack"));
        } else {
            try {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context, not from an activity.
                service.getApplicationContext().startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                Toast.makeText(service.getApplicationContext(), "Switch On " + service.getString(R.string.app_name) + " Application Service.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
