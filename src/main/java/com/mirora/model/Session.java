package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Preferences;

/**
 * The signed-in session: the token the server gave and when it runs out (ms since the epoch, 0
 * for never), kept in the preferences "SessionID" and "SessionTimeOut".
 */
public final class Session {

    private final String token;

    private final long timeout;

    public Session(String token, long timeout) {
        this.token = token;
        this.timeout = timeout;
    }

    /**
     * The stored session, or null when none is stored or it cannot be read.
     */
    public static Session load(Context context) {
        String token = Preferences.getString(context, "SessionID");
        String timeout = Preferences.getString(context, "SessionTimeOut");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(timeout)) {
            return null;
        }
        try {
            return new Session(token, Long.parseLong(timeout));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void save(Context context) {
        if (token != null) {
            Preferences.putString(context, "SessionID", token);
            Preferences.putString(context, "SessionTimeOut", String.valueOf(timeout));
        }
    }

    /**
     * True while the token is set and has not run out.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(token) && (timeout <= 0 || System.currentTimeMillis() < timeout);
    }

    public String getToken() {
        return token;
    }
}
