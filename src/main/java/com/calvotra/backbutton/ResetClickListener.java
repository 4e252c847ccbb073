/*
 * Passes a click on its view straight to ChangeSize.resetDefaults and keeps no state other than
 * the activity.
 */
package com.calvotra.backbutton;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    private final ChangeSize activity;

    ResetClickListener(ChangeSize activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.resetDefaults();
    }
}
