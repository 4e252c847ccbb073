/*
 * Accessibility service whose only job here is to press the system Back button on request. It
 * registers BackActionReceiver for local BroadcastBack intents in onCreate and unregisters it in
 * onDestroy. Accessibility events and interrupts are ignored.
 */
package com.calvotra.backbutton;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;

public class MyService extends AccessibilityService {
    private BroadcastReceiver backReceiver;
    public MyService() {
        // The receiver is created once per service instance, so the same object is registered and
        // later unregistered.
        backReceiver=new BackActionReceiver(this);
    }
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate() {
        // The service is being created
        super.onCreate();

        LocalBroadcastManager.getInstance(this).registerReceiver(backReceiver,new IntentFilter("BroadcastBack"));

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backReceiver);
        super.onDestroy();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }
}
