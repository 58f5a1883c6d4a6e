// Stand-in for the WeChat SDK's API object; it reads what WeChat sends from the intent's extras and reaches no network.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * An intent from WeChat carries "wx_type" (3 get message, 4 show message) for a request, or
 * "wx_err_code" for the answer to a request the app sent. A show-message request carries the
 * message in "wx_title", "wx_description", "wx_thumb", "wx_ext_info" and "wx_file_path".
 */
public class f {

    /** What the app sent to WeChat (c requests and d answers), in order. */
    public static final List<Object> sent = new ArrayList<Object>();

    /** Set by c(): the API object is let go and sends nothing more. */
    private boolean detached;

    /** WeChat is installed and takes the app's messages; always so for the stand-in. */
    public boolean a() {
        return !detached;
    }

    /** WeChat can post to the moments; always so for the stand-in. */
    public boolean b() {
        return !detached;
    }

    /** Sends a message request; kept and reported sent (true). */
    public boolean a(c request) {
        return keep(request);
    }

    /** Answers WeChat's request for a message; kept and reported sent (true). */
    public boolean a(d answer) {
        return keep(answer);
    }

    /** Lets the API object go. */
    public void c() {
        detached = true;
    }

    private boolean keep(Object message) {
        if (detached || message == null) {
            return false;
        }
        synchronized (sent) {
            sent.add(message);
        }
        return true;
    }

    /**
     * Hands the request or answer that the intent carries to the handler. Returns false, and calls
     * nothing, for an intent that carries neither.
     */
    public boolean a(Intent intent, g handler) {
        if (intent == null) {
            return false;
        }
        if (intent.hasExtra("wx_err_code")) {
            handler.a(new b(intent.getIntExtra("wx_err_code", 0)));
            return true;
        }
        int type = intent.getIntExtra("wx_type", 0);
        if (type == 4) {
            WXAppExtendObject appData = new WXAppExtendObject();
            appData.extInfo = intent.getStringExtra("wx_ext_info");
            appData.filePath = intent.getStringExtra("wx_file_path");
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = appData;
            message.title = intent.getStringExtra("wx_title");
            message.description = intent.getStringExtra("wx_description");
            message.thumbData = intent.getByteArrayExtra("wx_thumb");
            handler.a(new n(message));
            return true;
        }
        if (type != 0) {
            handler.a(new a(type));
            return true;
        }
        return false;
    }
}
