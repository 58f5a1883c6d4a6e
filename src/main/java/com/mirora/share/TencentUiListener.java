/*
 * Receives a Tencent share result on whatever thread delivers it and reposts it to the activity's
 * UI thread. The int overload becomes ShareErrorRunnable and the Object overload becomes
 * ShareSuccessRunnable; both runnables read showDialog and finishActivity.
 */
package com.mirora.share;

import android.app.Activity;

final class TencentUiListener implements com.tencent.tauth.b.f {
    
    final Activity activity;
    final boolean showDialog;
    final boolean finishActivity;
    
    TencentUiListener(Activity activity, boolean showDialog, boolean finishActivity) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.finishActivity = finishActivity;
    }

    @Override
    public final void a(int errorCode) {
        activity.runOnUiThread(new ShareErrorRunnable(this, errorCode));
    }

    @Override
    public final void a(Object obj) {
        activity.runOnUiThread(new ShareSuccessRunnable(this));
    }
}
