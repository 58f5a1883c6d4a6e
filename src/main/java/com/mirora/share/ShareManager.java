package com.mirora.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mirora.model.Poi;
import com.mirora.util.RouteTextFormatter;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.c;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.o;

/**
 * Sends places to WeChat: to a chat or to the moments, or back to WeChat when WeChat asked the
 * app for a message (WXEntryActivity, launch mode 7). One per process; Sphinx lets it go when it
 * closes.
 */
public final class ShareManager {

    /** The app's WeChat id, as WXEntryActivity registers it. */
    static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    private static ShareManager instance;

    private final f api;

    private ShareManager(Context context) {
        api = o.a(context, APP_ID);
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context.getApplicationContext());
        }
        return instance;
    }

    /** WeChat is there and takes messages to a chat. */
    public final boolean isSendEnabled() {
        return api.a();
    }

    /** WeChat takes messages to the moments. */
    public final boolean isSendDirectEnabled() {
        return api.b();
    }

    /**
     * Sends the message to the moments when toTimeline, else to a chat the user picks in WeChat.
     */
    public final boolean send(WXMediaMessage message, boolean toTimeline) {
        return api.a(new c(message, toTimeline ? 1 : 0));
    }

    /**
     * Hands a message built by buildMessage back to WeChat.
     */
    public final boolean send(d answer) {
        return api.a(answer);
    }

    public final void release() {
        synchronized (ShareManager.class) {
            api.c();
            instance = null;
        }
    }

    /**
     * The place as a WeChat message: its name, its plain share text, and its uuid as the app data
     * WeChat hands back when the message is opened.
     */
    public static WXMediaMessage buildPoiMessage(Activity activity, Poi poi) {
        WXAppExtendObject appData = new WXAppExtendObject();
        appData.extInfo = poi.getUuid();
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = appData;
        message.title = poi.getName();
        message.description = RouteTextFormatter.describeItem(activity, poi, 3);
        return message;
    }

    /**
     * The answer to WeChat's request for a message; callerInfo holds the request's extras.
     */
    public static d buildMessage(Activity activity, Poi poi, Bundle callerInfo) {
        return new d(callerInfo, buildPoiMessage(activity, poi));
    }
}
