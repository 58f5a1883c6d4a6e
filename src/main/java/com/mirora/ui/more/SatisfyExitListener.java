/*
 * Finishes the rating activity when the dialog's positive button is pressed; any other button does
 * nothing here.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

final class SatisfyExitListener implements DialogInterface.OnClickListener {
    
    final SatisfyRateActivity activity;
    
    SatisfyExitListener(SatisfyRateActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
