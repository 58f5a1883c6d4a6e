/*
 * Runs on the UI thread and reads shareTargetCallback and shareTargetName only at run time, so it
 * reports whatever TKActivity holds then; with no callback set it does nothing.
 */
package com.mirora.android.app;

final class ShareCallbackRunnable implements Runnable {
    
    final ActivityShareCallback shareCallback;

    ShareCallbackRunnable(ActivityShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public final void run() {
        if (shareCallback.activity.shareTargetCallback != null) {
            shareCallback.activity.shareTargetCallback.onShareTarget(shareCallback.activity.shareTargetName);
        }
    }
}
