/*
 * A long press on the button opens MainActivity in a new task, which is required when starting
 * from a service. Returning false leaves the event unconsumed.
 */
package com.calvotra.backbutton;

import android.content.Intent;
import android.view.View;

final class LongClickOpenListener implements View.OnLongClickListener {
    private final BackButtonService service;

    LongClickOpenListener(BackButtonService service) {
        this.service = service;
    }

    @Override
    public final boolean onLongClick(View v) {

        Intent i = new Intent(service.getApplicationContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(i);
        return false;
    }
}
