// Stand-in for the WeChat SDK's answer to WeChat's request for a message (type 3).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class d {

    /** The request's transaction, which WeChat put in its extras as "wx_transaction". */
    public final String a;

    /** The message the app hands back. */
    public final WXMediaMessage b;

    /** Answers the request whose extras are given. */
    public d(Bundle requestExtras, WXMediaMessage message) {
        a = requestExtras != null ? requestExtras.getString("wx_transaction") : null;
        b = message;
    }
}
