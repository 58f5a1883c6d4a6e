// Stand-in for the Sina Weibo SDK's single-sign-on handler, which finishes a sign-in from the sign-in activity's result.
package com.weibo.sdk.android.c;

import android.app.Activity;
import android.content.Intent;

public class a {

    /** Access token handed back by the last finished sign-in, null before one finishes. */
    public String token;

    /**
     * Takes every activity result; a successful one that carries an access_token finishes the
     * sign-in, any other leaves the token as it was.
     */
    public void a(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            token = data.getStringExtra("access_token");
        }
    }
}
