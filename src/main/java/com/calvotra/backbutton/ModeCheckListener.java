/*
 * Passes the id of the newly checked radio in a group to ChangeSize.onSizeRadioChecked, which
 * decides what that choice does.
 */
package com.calvotra.backbutton;

import android.widget.RadioGroup;

final class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final ChangeSize activity;

    ModeCheckListener(ChangeSize activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        this.activity.onSizeRadioChecked(checkedId);
    }
}
