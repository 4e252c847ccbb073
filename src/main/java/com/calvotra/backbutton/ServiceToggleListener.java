/*
 * Passes each change of MainActivity's start switch to setServiceEnabled, which starts or stops
 * the service and saves the choice.
 */
package com.calvotra.backbutton;

import android.widget.CompoundButton;

final class ServiceToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final MainActivity activity;

    ServiceToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setServiceEnabled(isChecked);
    }
}
