/*
 * Forwards a tap on an item to ChangeIcon.onIconSelected with the tapped item's position; the view
 * and id are ignored.
 */
package com.calvotra.backbutton;

import android.view.View;
import android.widget.AdapterView;

final class IconSelectListener implements AdapterView.OnItemClickListener {
    private final ChangeIcon activity;

    IconSelectListener(ChangeIcon activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.onIconSelected(position);
    }
}
