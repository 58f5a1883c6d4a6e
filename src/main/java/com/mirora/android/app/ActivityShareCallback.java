/*
 * Moves share completion onto the UI thread: onDone posts a ShareCallbackRunnable, which reads the
 * target callback from the wrapped TKActivity at run time.
 */
package com.mirora.android.app;

final class ActivityShareCallback implements com.mirora.share.ShareCallback {
    
    final TKActivity activity;

    ActivityShareCallback(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        activity.activity.runOnUiThread(new ShareCallbackRunnable(this));
    }
}
