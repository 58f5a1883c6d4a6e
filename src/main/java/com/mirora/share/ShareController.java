package com.mirora.share;

import com.mirora.R;

/**
 * Hears when a Sina sign-in is done and looks up the signed-in user, whose name
 * WeiboUserInfoRunnable stores with the token before it tells the callback.
 */
public final class ShareController implements com.weibo.sdk.android.e {

    final ShareHelper2 helper;

    public ShareController(ShareHelper2 helper, ShareCallback callback) {
        this.helper = helper;
        helper.callback = callback;
    }

    @Override
    public final void a(String token, String uid) {
        // The answer dismisses the progress dialog when the helper shows one.
        if (helper.dialogShown) {
            helper.activity.showDialog(R.id.dialog_progress);
        }
        helper.uid = uid;
        helper.shareType = ShareHelper2.SINA;
        com.weibo.sdk.android.a.a(token, uid, helper);
    }
}
