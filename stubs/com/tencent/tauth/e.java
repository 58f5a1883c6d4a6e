// Stand-in for the Tencent open API's calls; it answers in place and reaches no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.a.b;
import com.tencent.tauth.b.f;

import java.util.ArrayList;
import java.util.List;

public class e {

    /** Texts posted to QZone, in order. */
    public static final List<String> posts = new ArrayList<String>();

    /**
     * Looks up the user of a session and hands the user information to the listener, on the
     * calling thread. The nickname is made from the app id and the session.
     */
    public static void a(String appId, String scope, String session, f listener) {
        if (session == null || session.length() == 0) {
            listener.a(-1);
        } else {
            listener.a(new b("qq_" + appId + "_" + Integer.toHexString(session.hashCode())));
        }
    }

    /**
     * Starts an authorisation for the app id and scope. The stand-in has no sign-in page: once
     * the app's main thread is free it broadcasts the end of the authorisation,
     * "com.tencent.auth.BROWSER" with "access_token" and "openid" made from the request.
     */
    public static void a(final Activity activity, String appId, String scope) {
        String seed = appId + "/" + scope + "/" + activity.getPackageName();
        final Intent done = new Intent("com.tencent.auth.BROWSER");
        done.putExtra("access_token", "qq_token_" + Integer.toHexString(seed.hashCode()));
        done.putExtra("openid", "qq_open_" + Integer.toHexString(seed.hashCode() * 31 + 7));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.sendBroadcast(done);
            }
        });
    }

    /**
     * Opens a session for an access token and hands it to the listener (a com.tencent.tauth.a.a),
     * on the calling thread; an empty token fails with -1.
     */
    public static void a(String accessToken, f listener) {
        if (accessToken == null || accessToken.length() == 0) {
            listener.a(-1);
        } else {
            listener.a(new com.tencent.tauth.a.a("session_" + Integer.toHexString(accessToken.hashCode())));
        }
    }

    /**
     * Posts a text to the QZone of the signed-in user and reports it sent (its number), on the
     * calling thread. Without a token or an open id it fails with 1001 (not authorised), without
     * text with 100.
     */
    public static void a(String appId, String accessToken, String openId, String content, f listener) {
        if (accessToken == null || accessToken.length() == 0 || openId == null || openId.length() == 0) {
            listener.a(1001);
        } else if (content == null || content.length() == 0) {
            listener.a(100);
        } else {
            int id;
            synchronized (posts) {
                posts.add(content);
                id = posts.size();
            }
            listener.a(Integer.valueOf(id));
        }
    }
}
