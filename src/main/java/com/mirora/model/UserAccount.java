/*
 * Holds the signed-in nickname and numeric user id and persists both in Preferences as Base64
 * text. load returns null when either stored value is missing or fails to decode or parse. save
 * writes both values only when nickname is non-null.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.base64.Base64;

public final class UserAccount {
    
    private String nickname = "";
    private long userId = Long.MIN_VALUE; //默认用户ID是负值
    
    public UserAccount(String nickname, long userId) {
        this.nickname = nickname;
        this.userId = userId;
    }
    
    public static UserAccount load(Context context) {
        UserAccount userAccount = null;
        try {
            String nickname = Preferences.getString(context, "UserNickName");
            String userId = Preferences.getString(context, "UserId");
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(userId)) {
                return null;
            }
            byte[] nicknameByte = Base64.decode(nickname);
            byte[] userIdByte = Base64.decode(userId);
            // Bytes become text with the platform default charset, as getBytes uses in save; a
            // non-numeric id makes parseLong throw, and the catch then leaves the result null.
            userAccount = new UserAccount(new String(nicknameByte), Long.parseLong(new String(userIdByte)));
        } catch (Exception e) {
        }
        return userAccount;
    }
    
    public final String getNickname() {
        return nickname;
    }
    
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public final boolean isDefaultNickname(Context context) {
        // Compares against the localized default nickname resource; a null nickname gives false.
        return context.getString(R.string.default_nick_name).equals(nickname);
    }
    
    public final long getUserId() {
        return userId;
    }
    
    public final void save(Context context) {
        if (nickname != null) {
            Preferences.putString(context, "UserNickName", new String(Base64.encode(nickname.getBytes())));
            Preferences.putString(context, "UserId", new String(Base64.encode(String.valueOf(userId).getBytes())));
        }
    }
}
