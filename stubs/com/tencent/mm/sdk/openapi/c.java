// Stand-in for the WeChat SDK's request that sends a message from the app to a chat or to the moments.
package com.tencent.mm.sdk.openapi;

public class c {

    /** The message to send. */
    public final WXMediaMessage a;

    /** Where to: 0 a chat the user picks, 1 the user's moments. */
    public final int b;

    public c(WXMediaMessage message, int scene) {
        a = message;
        b = scene;
    }
}
