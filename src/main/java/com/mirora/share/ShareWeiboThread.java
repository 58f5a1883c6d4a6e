/*
 * Publishes the send screen's shareContent on its own thread, so the UI thread does no network
 * work.
 */
package com.mirora.share;

import android.text.TextUtils;

final class ShareWeiboThread extends Thread
{

    final WeiboSendActivity activity;
    ShareWeiboThread(WeiboSendActivity instance) {
        activity = instance;
    }
    
    @Override
    public final void run()
    {
        // A non-empty picPath selects the call that sends text with a picture. resetPicture
        // empties picPath, so a picture removed in the preview is not sent.
        if(!TextUtils.isEmpty(activity.picPath)){
            WeiboPublisher.shareTextWithPicture(activity.shareHelper, activity.shareContent, activity.picPath, "", "");
        }else{
            WeiboPublisher.shareText(activity.shareHelper, activity.shareContent, "", "");
        }
    }
}
