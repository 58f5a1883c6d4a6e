package com.mirora.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirora.R;

/**
 * The app's use of the Tencent open API: authorizing a QQ account for QZone, posting to its
 * QZone, and forgetting it. The authorization ends in the broadcast "com.tencent.auth.BROWSER",
 * which the activity's AuthReceiver takes; the account is stored under
 * "com_mirora_share_impl_TencentOpenShare".
 */
public final class TKTencentOpenAPI {

    /** The app's id at the Tencent open platform. */
    public static final String appId = "YOUR_QQ_APP_ID";

    /** What the app asks the user to allow: reading the user's name and posting shares. */
    public static final String scope = "get_user_info,add_share";

    /** The session of the last authorization, null before one or after logout. */
    public static String sessionInfo;

    private TKTencentOpenAPI() {
    }

    public static void authorize(Activity activity) {
        com.tencent.tauth.e.a(activity, appId, scope);
    }

    public static void logout(Context context) {
        sessionInfo = null;
        ShareHelper.clearAuthData(context, "com_mirora_share_impl_TencentOpenShare");
    }

    /**
     * Posts the text to the stored account's QZone. With showDialog the progress dialog
     * (R.id.dialog_progress) shows until the answer, which must then come on the UI thread; with
     * finishActivity the activity closes after a success.
     */
    public static void sendShare(Activity activity, String content, boolean showDialog, boolean finishActivity) {
        WeiboShareData data = ShareHelper.getAuthData(activity, "com_mirora_share_impl_TencentOpenShare");
        if (showDialog) {
            activity.showDialog(R.id.dialog_progress);
        }
        com.tencent.tauth.e.a(appId, data != null ? data.accessToken : null, data != null ? data.userId : null,
                content, new TencentUiListener(activity, showDialog, finishActivity));
    }

    /**
     * Takes the end of an authorization: opens the session of its token (TencentAuthListener),
     * then looks up the user and stores the account (TencentLoginResultListener), which tells the
     * callback. The progress dialog shows meanwhile. An authorization without a token leaves no
     * account stored.
     */
    public static final class AuthReceiver extends BroadcastReceiver {

        final Activity activity;

        final ShareCallback callback;

        public AuthReceiver(Activity activity, ShareCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String accessToken = intent.getStringExtra("access_token");
            if (TextUtils.isEmpty(accessToken)) {
                ShareHelper.clearAuthData(activity, "com_mirora_share_impl_TencentOpenShare");
                return;
            }
            activity.showDialog(R.id.dialog_progress);
            com.tencent.tauth.e.a(accessToken, new TencentAuthListener(this, intent.getStringExtra("openid"), accessToken));
        }
    }
}
