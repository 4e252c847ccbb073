/*
 * Turns the user's drags of the size bar into a stored and broadcast button size. It then checks
 * the radio button that matches the new size, flagging that change so it is not handled as a tap.
 */
package com.calvotra.backbutton;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.SeekBar;

final class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final ChangeSize activity;

    SizeSeekBarListener(ChangeSize activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The size is the progress plus 25, so progress 0 gives size 25 and progress 47 gives
            // 72.
            this.activity.size = progress + 25;
            this.activity.savePreference("size", String.valueOf(this.activity.size));
            this.activity.sendBroadcast(new Intent("ChangeBackTouchedSize").putExtra("size", this.activity.size));
            RadioButton radio = this.activity.radioForSize(this.activity.size);
            // Checking a radio that is already checked fires no change, so setting the flag then
            // would leave it set and swallow the next real tap.
            if (!radio.isChecked()) {
                // The flag goes up before the check fires the group's listener, so that listener
                // can tell the change came from the bar and not from a tap.
                this.activity.ignoreChange = Boolean.TRUE;
                radio.setChecked(true);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
