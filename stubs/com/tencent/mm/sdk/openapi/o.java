// Stand-in for the WeChat SDK's factory of the API object.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class o {

    /** API object for this app id. */
    public static f a(Context context, String appId) {
        return new f();
    }
}
