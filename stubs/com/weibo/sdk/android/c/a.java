// Stand-in for the Sina Weibo SDK's single-sign-on handler, which finishes a sign-in from the sign-in activity's result.
package com.weibo.sdk.android.c;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.e;

public class a {

    /** Access token handed back by the last finished sign-in, null before one finishes. */
    private String token;

    /** Who waits for the sign-in that a(Activity, String, e) started. */
    private e listener;

    /**
     * Starts a sign-in for the app key. The stand-in has no sign-in screen: it finishes the
     * sign-in at once, as a successful result whose token and user id are made from the app key
     * and the app's package.
     */
    public void a(Activity activity, String appKey, e listener) {
        this.listener = listener;
        String seed = appKey + "/" + activity.getPackageName();
        Intent data = new Intent();
        data.putExtra("access_token", "sina_" + Integer.toHexString(seed.hashCode()));
        data.putExtra("uid", String.valueOf(seed.hashCode() & 0x7fffffff));
        a(0, Activity.RESULT_OK, data);
    }

    /**
     * Takes every activity result; a successful one that carries an access_token finishes the
     * sign-in and tells the waiting listener, any other leaves the token as it was.
     */
    public void a(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            token = data.getStringExtra("access_token");
            e waiting = listener;
            listener = null;
            if (waiting != null) {
                waiting.a(token, data.getStringExtra("uid"));
            }
        }
    }

    /** Access token of the last finished sign-in, null before one finishes. */
    public String b() {
        return token;
    }
}
