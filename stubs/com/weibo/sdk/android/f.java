// Stand-in for the Sina Weibo SDK's listener of an API call.
package com.weibo.sdk.android;

public interface f {

    /** The call succeeded; the answer's JSON body. */
    void a(String response);

    /** The call failed. */
    void a(i error);
}
