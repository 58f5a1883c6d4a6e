// Stand-in for the Sina Weibo SDK's API calls (user lookup, posts, sign-out); it answers in place and reaches no network.
package com.weibo.sdk.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call answers the listener on the calling thread. Posts are kept in memory, in order. A call
 * without a token fails with error 21301 (not signed in), as the service reports it in its body.
 */
public class a {

    /** Texts posted, each with its picture path or null. */
    public static final List<String[]> posts = new ArrayList<String[]>();

    /** The user of the token: "id" and "screen_name". */
    public static void a(String token, String uid, f listener) {
        if (!signedIn(token, listener)) {
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("id", uid);
            user.put("screen_name", "weibo_" + uid);
            listener.a(user.toString());
        } catch (JSONException e) {
            listener.a(new i(e));
        }
    }

    /** Posts a text at a place (latitude and longitude may be empty). */
    public static void a(String token, String status, String lat, String lon, f listener) {
        a(token, status, null, lat, lon, listener);
    }

    /** Posts a text with the picture at picPath (null for none) at a place. */
    public static void a(String token, String status, String picPath, String lat, String lon, f listener) {
        if (!signedIn(token, listener)) {
            return;
        }
        int id;
        synchronized (posts) {
            posts.add(new String[] {status, picPath});
            id = posts.size();
        }
        try {
            JSONObject post = new JSONObject();
            post.put("id", id);
            post.put("text", status);
            listener.a(post.toString());
        } catch (JSONException e) {
            listener.a(new i(e));
        }
    }

    /** Ends the token's session. */
    public static void b(String token, f listener) {
        if (signedIn(token, listener)) {
            listener.a("{\"result\":true}");
        }
    }

    private static boolean signedIn(String token, f listener) {
        if (token == null || token.length() == 0) {
            listener.a(new i("{\"error_code\":21301,\"error\":\"auth failed\"}", 403));
            return false;
        }
        return true;
    }
}
