package com.mirora.android.b;

import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

/**
 * Logs every dismissal, whether the dialog was cancelled or dismissed when the task finished.
 */
final class ShareDismissListener implements android.content.DialogInterface.OnDismissListener{

    ShareDismissListener(ShareTask sharetask){
       task = sharetask;
    }

    public final void onDismiss(DialogInterface dialoginterface)
    {
        ActionLog.getInstance(task.activity).logArgs("ZBZE");
    }

    final ShareTask task;
}
