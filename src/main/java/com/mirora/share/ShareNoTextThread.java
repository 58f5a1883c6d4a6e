/*
 * Background thread that calls WeiboPublisher.shareWithoutText with the send activity's
 * shareHelper, off the UI thread.
 */
package com.mirora.share;

final class ShareNoTextThread extends Thread
{

    final WeiboSendActivity activity;

    ShareNoTextThread(WeiboSendActivity instance) {
        activity = instance;
    }
    
    @Override
    public final void run()
    {
        WeiboPublisher.shareWithoutText(activity.shareHelper);
    }

}
