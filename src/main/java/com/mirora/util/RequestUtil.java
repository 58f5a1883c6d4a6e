package com.mirora.util;

import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.model.KeyValues;

/**
 * The last step before a request is encoded and sent.
 */
public final class RequestUtil {

    private RequestUtil() {
    }

    /**
     * Adds the credentials that the config reply handed out while Preferences.authEnabled is on:
     * "key", "session" and "token", then "sign", the MD5 hex (as encodePassword makes it) of the
     * parameters followed by the secret, so the server can check they come unchanged from this
     * client. Without a key the request stays as it is.
     */
    public static void prepare(KeyValues request) {
        if (!Preferences.authEnabled || TextUtils.isEmpty(Preferences.getKey())) {
            return;
        }
        request.put("key", Preferences.getKey());
        if (Preferences.getSession() != null) {
            request.put("session", Preferences.getSession());
        }
        if (Preferences.getToken() != null) {
            request.put("token", Preferences.getToken());
        }
        String secret = Preferences.getSecret();
        request.put("sign", DialogUtil.encodePassword(request.toQueryString() + (secret != null ? secret : "")));
    }
}
