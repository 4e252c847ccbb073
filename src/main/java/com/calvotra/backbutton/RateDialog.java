/*
 * Builds and shows a rate prompt as soon as it is constructed, so creating one is all a caller
 * does. The positive button opens the store page for this package, the negative button finishes
 * the host activity, and both dismiss the dialog.
 */
package com.calvotra.backbutton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

final class RateDialog {
    private final Activity activity;

    RateDialog(Activity activity) {
        this.activity = activity;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.rate_dialog, null));
        // Back and taps outside the dialog cannot close it, so the user must choose a button.
        builder.setCancelable(false);
        builder.setPositiveButton(this.activity.getString(R.string.lets_go), new RateConfirmListener(this));
        builder.setNegativeButton(this.activity.getString(R.string.not_now), new RateCancelListener(this));
        builder.create().show();
    }

    final void exitApp(DialogInterface dialog) {
        this.activity.finish();
        dialog.dismiss();
    }

    final void openRatePage(DialogInterface dialog) {
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
        } catch (ActivityNotFoundException anf) {
            ThrowableExtension.printStackTrace(anf);
        }
        dialog.dismiss();
    }
}
