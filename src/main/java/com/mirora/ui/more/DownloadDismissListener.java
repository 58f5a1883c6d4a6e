/*
 * Writes an action-log entry whenever the batch download's waiting dialog is dismissed, whether by
 * the user or by RefreshCitiesTask when the work ends.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

final class DownloadDismissListener implements DialogInterface.OnDismissListener {
    private final BatchDownloadClickListener outer;

    DownloadDismissListener(BatchDownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ActionLog.getInstance(outer.activity.context).logArgs("ZBZE");
    }
}
