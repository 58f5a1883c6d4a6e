// Stand-in for the Tencent open API's answer to an authorisation: the session it opened.
package com.tencent.tauth.a;

public class a {

    private final String session;

    public a(String session) {
        this.session = session;
    }

    /** Session of the signed-in user. */
    public String a() {
        return session;
    }
}
