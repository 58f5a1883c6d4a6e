/*
 * Logs "ZBZE" through the activity's statsManager whenever the shared progress dialog from
 * onCreateDialog is closed; statsManager is opened in onCreate, so that must have run first.
 */
package com.mirora.android.app;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    
    final TKActivity activity;

    ProgressDismissListener(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.statsManager.logArgs("ZBZE");
    }
}
