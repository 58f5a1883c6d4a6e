// Stand-in for the Sina Weibo SDK's listener of a sign-in.
package com.weibo.sdk.android;

public interface e {

    /** The sign-in finished with this access token for this user id. */
    void a(String token, String uid);
}
