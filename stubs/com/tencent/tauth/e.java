// Stand-in for the Tencent open API's calls; it answers in place and reaches no network.
package com.tencent.tauth;

import com.tencent.tauth.a.b;
import com.tencent.tauth.b.f;

public class e {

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
}
