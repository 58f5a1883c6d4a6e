package com.mirora.share;

import android.app.Activity;

import com.mirora.android.app.TKActivity;
import com.weibo.sdk.android.i;

/**
 * One activity's link to Sina Weibo: the sign-in (authorize), and the answers of the Weibo calls
 * that ShareController and WeiboPublisher make with it. Answers may come on any thread; they are
 * handled on the UI thread by WeiboUserInfoRunnable and WeiboErrorRunnable, by shareType.
 */
public final class ShareHelper2 implements com.weibo.sdk.android.f {

    /** The user lookup after a sign-in. */
    static final int SINA = 1;

    /** The end of the session (WeiboPublisher.shareWithoutText). */
    static final int LOCATION = 2;

    /** A post with a picture. */
    static final int TENCENT = 3;

    /** A post of text only. */
    static final int TENCENT_WEIBO = 4;

    /** The app's Sina Weibo key. */
    static final String sinaKey = "YOUR_SINA_APP_KEY";

    /** The sign-in handler of the last sign-in; it holds the token that sign-in gave. */
    static com.weibo.sdk.android.c.a sinaApi;

    final Activity activity;

    /** The progress dialog (R.id.dialog_progress) is shown while a post is sent. */
    final boolean dialogShown;

    /** The activity closes once a post or the end of the session went through. */
    final boolean finishOnDone;

    /** Which call the next answer belongs to. */
    int shareType;

    /** Told when a sign-in has been stored; set by ShareController. */
    ShareCallback callback;

    /** The user id the last sign-in gave. */
    String uid;

    public ShareHelper2(Activity activity, boolean dialogShown, boolean finishOnDone) {
        this.activity = activity;
        this.dialogShown = dialogShown;
        this.finishOnDone = finishOnDone;
    }

    /**
     * Starts a Sina sign-in; the controller hears when it is done. The handler is also the
     * activity's weiboApi, which sees the activity's results, so the helper's activity must be a
     * TKActivity.
     */
    public static void authorize(ShareHelper2 helper, ShareController controller) {
        sinaApi = new com.weibo.sdk.android.c.a();
        ((TKActivity) helper.activity).weiboApi = sinaApi;
        sinaApi.a(helper.activity, sinaKey, controller);
    }

    @Override
    public final void a(String response) {
        activity.runOnUiThread(new WeiboUserInfoRunnable(this, response));
    }

    @Override
    public final void a(i error) {
        activity.runOnUiThread(new WeiboErrorRunnable(this, error));
    }
}
