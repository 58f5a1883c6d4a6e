// Stand-in for the WeChat SDK's handler of what WeChat sends to the app.
package com.tencent.mm.sdk.openapi;

public interface g {

    /** A request from WeChat. */
    void a(a req);

    /** The answer to a request the app sent. */
    void a(b resp);
}
