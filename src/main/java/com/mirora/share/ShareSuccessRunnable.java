/*
 * Runs on the UI thread after TencentUiListener reports success. It shows a success toast, then
 * closes the progress dialog and finishes the activity only when the listener's flags ask for it.
 */
package com.mirora.share;

import android.widget.Toast;

import com.mirora.R;

final class ShareSuccessRunnable implements Runnable {
    
    final TencentUiListener listener;

    ShareSuccessRunnable(TencentUiListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        Toast.makeText(listener.activity, R.string.share_success, Toast.LENGTH_LONG).show();
        if (listener.showDialog) {
            listener.activity.dismissDialog(R.id.dialog_progress);
        }
        if (listener.finishActivity) {
            listener.activity.finish();
        }
    }
}
