/*
 * Runs on the UI thread after a failed Tencent login. It closes the progress dialog and deletes
 * the stored Tencent auth data, so a later share finds none and asks for login again.
 */
package com.mirora.share;

import com.mirora.R;

final class AuthErrorRunnable implements Runnable {
    
    final TencentAuthListener parent;

    AuthErrorRunnable(TencentAuthListener instance) {
        parent = instance;
    }
    
    @Override
    public final void run() {
        parent.receiver.activity.dismissDialog(R.id.dialog_progress);
        ShareHelper.clearAuthData(parent.receiver.activity, "com_mirora_share_impl_TencentOpenShare");
        ShareCallback callback = parent.receiver.callback;
    }
}
