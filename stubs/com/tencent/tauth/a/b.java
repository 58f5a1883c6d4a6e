// Stand-in for the Tencent open API's user information answer.
package com.tencent.tauth.a;

public class b {

    private final String nickname;

    public b(String nickname) {
        this.nickname = nickname;
    }

    /** Nickname of the user. */
    public String a() {
        return nickname;
    }
}
