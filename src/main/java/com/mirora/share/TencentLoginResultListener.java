/*
 * Last step of the Tencent login flow, reached from the request that TencentLoginRunnable starts.
 * On success it saves a WeiboShareData built from the response, openId, the static session info
 * and accessToken, then calls the receiver's onDone. On failure it clears the stored auth data.
 */
package com.mirora.share;

import com.mirora.R;

final class TencentLoginResultListener implements com.tencent.tauth.b.f {
    
    final TencentLoginRunnable parent;

    TencentLoginResultListener(TencentLoginRunnable instance) {
        parent = instance;
    }

    @Override
    public final void a(int i) {
        ShareHelper.clearAuthData(parent.listener.receiver.activity, "com_mirora_share_impl_TencentOpenShare");
        ShareCallback callback = parent.listener.receiver.callback;
        parent.listener.receiver.activity.dismissDialog(R.id.dialog_progress);
    }

    @Override
    public final void a(Object response) {
        // Any exception, such as a failed cast of the response or an error thrown while saving or
        // in onDone, clears the stored data instead.
        try {
            com.tencent.tauth.a.b user = (com.tencent.tauth.a.b)response;
            WeiboShareData sinaShareData = new WeiboShareData(user.a(), parent.listener.openId, TKTencentOpenAPI.sessionInfo, parent.listener.accessToken);
            ShareHelper.saveAuthData(parent.listener.receiver.activity, "com_mirora_share_impl_TencentOpenShare", sinaShareData);
            parent.listener.receiver.callback.onDone();
        } catch (Exception e) {
            ShareHelper.clearAuthData(parent.listener.receiver.activity, "com_mirora_share_impl_TencentOpenShare");
            ShareCallback callback = parent.listener.receiver.callback;
        }
        // Runs after both the success and the failure path, so the progress dialog closes either
        // way.
        parent.listener.receiver.activity.dismissDialog(R.id.dialog_progress);
    }
}
