/*
 * Closes the whole activity when the dialog it is attached to is canceled, for example with the
 * back key.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    private final MapDownloadActivity activity;

    CancelFinishListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
