/*
 * ResizeReceiver runs this once after a delay. It broadcasts HideBackTouched carrying the stored
 * op opacity, default 150, parsed as an integer.
 */
package com.calvotra.backbutton;

import android.content.Intent;

final class HideTouchRunnable implements Runnable {
    private final ResizeReceiver receiver;

    HideTouchRunnable(ResizeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.service.sendBroadcast(new Intent("HideBackTouched").putExtra("op", Integer.parseInt(this.receiver.service.getPreference("op", "150"))));
    }
}
