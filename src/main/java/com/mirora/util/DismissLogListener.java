/*
 * Writes a fixed action-log event each time the dialog it is attached to is dismissed; the
 * activity is only used to reach the ActionLog instance.
 */
package com.mirora.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

final class DismissLogListener implements DialogInterface.OnDismissListener {
    final Activity activity;

    DismissLogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ActionLog.getInstance(this.activity).logArgs("ZBZE");
    }
}
