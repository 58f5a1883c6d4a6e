// Stand-in for the Sina Weibo SDK's utility that encodes a parameter list for a URL or a form body.
package com.weibo.sdk.android.d;

import com.weibo.sdk.android.j;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class b {

    /**
     * URL query: key=value pairs joined by '&', each URL-encoded in UTF-8 (no leading '?').
     */
    public static String a(j parameters) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < parameters.a(); i++) {
                String key = parameters.a(i);
                String value = parameters.b(key);
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * application/x-www-form-urlencoded body, the same pairs as the URL query.
     */
    public static String b(j parameters) {
        return a(parameters);
    }
}
