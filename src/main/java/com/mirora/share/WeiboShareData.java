package com.mirora.share;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored authorization of a share account, Sina Weibo's or Tencent's (QZone). ShareHelper keeps
 * one per account key. The user name is shown; the other three are what the account's posts need:
 * the user id (Sina uid, Tencent open id), the session (Sina app key, Tencent session) and the
 * access token.
 */
public final class WeiboShareData {

    public final String userName;

    public final String userId;

    public final String session;

    public final String accessToken;

    public WeiboShareData(String userName, String userId, String session, String accessToken) {
        this.userName = userName;
        this.userId = userId;
        this.session = session;
        this.accessToken = accessToken;
    }

    /**
     * The status line of a send screen, as HTML: the account's user name in bold.
     */
    public final String getDisplayText() {
        return "<b>" + TextUtils.htmlEncode(userName != null ? userName : "") + "</b>";
    }

    final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", userName);
            json.put("uid", userId);
            json.put("session", session);
            json.put("token", accessToken);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite number
        }
        return json.toString();
    }

    /**
     * Null for empty or unreadable text.
     */
    static WeiboShareData fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            return new WeiboShareData(json.optString("name", null), json.optString("uid", null),
                    json.optString("session", null), json.optString("token", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
