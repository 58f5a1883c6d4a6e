package com.mirora.share;

/**
 * The Sina Weibo calls of the stored account. They block until answered, so they run off the UI
 * thread; the answer goes to the helper by its shareType.
 */
public final class WeiboPublisher {

    private WeiboPublisher() {
    }

    /**
     * The stored token, or null when the account is not authorized.
     */
    private static String token(ShareHelper2 helper) {
        WeiboShareData data = ShareHelper.getAuthData(helper.activity, "com_mirora_share_impl_SinaWeiboShare");
        return data != null ? data.accessToken : null;
    }

    private static void showDialog(ShareHelper2 helper) {
        if (helper.dialogShown) {
            helper.activity.runOnUiThread(new ShowShareDialogRunnable(helper.activity));
        }
    }

    /** Posts the text at the place lat, lon (both may be empty). */
    public static void shareText(ShareHelper2 helper, String text, String lat, String lon) {
        showDialog(helper);
        helper.shareType = ShareHelper2.TENCENT_WEIBO;
        com.weibo.sdk.android.a.a(token(helper), text, lat, lon, helper);
    }

    /** Posts the text with the picture at picPath. */
    static void shareTextWithPicture(ShareHelper2 helper, String text, String picPath, String lat, String lon) {
        showDialog(helper);
        helper.shareType = ShareHelper2.TENCENT;
        com.weibo.sdk.android.a.a(token(helper), text, picPath, lat, lon, helper);
    }

    /**
     * Ends the stored account's session and forgets its authorization, so that another account
     * can be authorized.
     */
    static void shareWithoutText(ShareHelper2 helper) {
        showDialog(helper);
        String token = token(helper);
        ShareHelper.clearAuthData(helper.activity, "com_mirora_share_impl_SinaWeiboShare");
        helper.shareType = ShareHelper2.LOCATION;
        com.weibo.sdk.android.a.b(token, helper);
    }
}
