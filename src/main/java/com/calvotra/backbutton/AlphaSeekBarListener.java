/*
 * Turns the user's drags of the opacity bar into the floating button's opacity. It stores the
 * value in ChangeSize's field and preferences, then broadcasts it. Progress changes made by code
 * are ignored.
 */
package com.calvotra.backbutton;

import android.content.Intent;
import android.widget.SeekBar;

final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final ChangeSize activity;

    AlphaSeekBarListener(ChangeSize activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // the button never goes below 30, which the bar shows as 0
            this.activity.opacity = Math.max(progress, 30);
            this.activity.savePreference("op", String.valueOf(this.activity.opacity));
            // The value is saved before the broadcast, so the stored and sent opacities always
            // match. For example, progress 5 sends 30 and progress 200 sends 200.
            this.activity.sendBroadcast(new Intent("HideBackTouched").putExtra("op", this.activity.opacity));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
