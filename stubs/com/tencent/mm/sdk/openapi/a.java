// Stand-in for the WeChat SDK's request from WeChat to the app.
package com.tencent.mm.sdk.openapi;

/**
 * Type 3 asks the app for a message, type 4 asks it to show one (see n).
 */
public class a {

    private final int type;

    public a(int type) {
        this.type = type;
    }

    /** Type of the request. */
    public int a() {
        return type;
    }
}
