// Stand-in for the WeChat SDK's answer to a request the app sent (0 sent, -2 cancelled, -4 denied).
package com.tencent.mm.sdk.openapi;

public class b {

    /** Error code, 0 when the request went through. */
    public int a;

    public b(int errCode) {
        a = errCode;
    }
}
