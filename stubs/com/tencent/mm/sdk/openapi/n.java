// Stand-in for the WeChat SDK's request to show a message in the app (type 4).
package com.tencent.mm.sdk.openapi;

public class n extends a {

    /** The message to show. */
    public WXMediaMessage b;

    public n(WXMediaMessage message) {
        super(4);
        b = message;
    }
}
