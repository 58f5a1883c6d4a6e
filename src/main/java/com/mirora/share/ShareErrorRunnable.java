/*
 * Shows a share failure on the UI thread; TencentUiListener posts it with the error code it
 * received.
 */
package com.mirora.share;

import android.widget.Toast;

import com.mirora.R;

final class ShareErrorRunnable implements Runnable {
    
    final TencentUiListener listener;

    final int errorCode;
    
    ShareErrorRunnable(TencentUiListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }
    
    @Override
    public final void run()
    {
        // Codes of 1000 and above mean expired auth, so the stored Tencent data is deleted. For
        // example, 1002 shows the expired toast and 500 shows the generic error.
        if(errorCode >= 1000)
        {
            ShareHelper.clearAuthData(listener.activity, "com_mirora_share_impl_TencentOpenShare");
            Toast.makeText(listener.activity, R.string.tencent_auth_expired, Toast.LENGTH_LONG).show();
        } else
        {
            Toast.makeText(listener.activity, R.string.share_error, Toast.LENGTH_LONG).show();
        }
        // The progress dialog is closed only if the listener was built with showDialog set.
        if(listener.showDialog)
            listener.activity.dismissDialog(R.id.dialog_progress);
    }
}
