/*
 * Dismiss handler for message dialogs built by TKActivity.showMessageDialog: it logs "ZBZE" and,
 * when finishOnDismiss is set, closes the target the message was about.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.mirora.cache.ActionLog;
import com.mirora.ui.BaseContentView;

final class ResultDismissListener implements DialogInterface.OnDismissListener {
    
    final Activity activity;
    
    final boolean finishOnDismiss;
    
    final Object target;

    ResultDismissListener(Activity activity, boolean finishOnDismiss, Object target) {
        this.activity = activity;
        this.finishOnDismiss = finishOnDismiss;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ActionLog.getInstance(activity).logArgs("ZBZE");
        // The target is closed according to its kind: a BaseContentView is hidden, an Activity
        // finished and a Dialog dismissed; any other object is left alone.
        if (finishOnDismiss) {
            if (target instanceof BaseContentView) {
                ((BaseContentView) target).hide();
            } else if (target instanceof Activity) {
                ((Activity) target).finish();
            } else if (target instanceof Dialog) {
                ((Dialog) target).dismiss();
            }
        }
    }
}
