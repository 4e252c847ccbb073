/*
 * Passes a long press on a grid item to ChangeIcon.deleteIcon. Its boolean result tells the grid
 * whether the press was consumed.
 */
package com.calvotra.backbutton;

import android.view.View;
import android.widget.AdapterView;

final class IconLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ChangeIcon activity;

    IconLongClickListener(ChangeIcon activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return this.activity.deleteIcon(position);
    }
}
