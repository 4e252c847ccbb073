/*
 * Negative button of the rate dialog: hands the dialog to RateDialog.exitApp, which finishes the
 * activity and dismisses the dialog.
 */
package com.calvotra.backbutton;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnClickListener {
    private final RateDialog rateDialog;

    RateCancelListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.rateDialog.exitApp(dialog);
    }
}
