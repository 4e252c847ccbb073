/*
 * Positive button of the rate dialog: hands the dialog to RateDialog.openRatePage, which opens the
 * store listing and then dismisses the dialog.
 */
package com.calvotra.backbutton;

import android.content.DialogInterface;

final class RateConfirmListener implements DialogInterface.OnClickListener {
    private final RateDialog rateDialog;

    RateConfirmListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.rateDialog.openRatePage(dialog);
    }
}
