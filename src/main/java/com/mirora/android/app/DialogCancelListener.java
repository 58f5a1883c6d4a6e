/*
 * Handles cancelling of the sign-in error dialogs built in TKActivity.handleResponseErrorWithFlag.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.Sphinx;
import com.mirora.ui.BaseActivity;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    
    final DialogInterface.OnClickListener listener;
    
    final Activity activity;

    DialogCancelListener(DialogInterface.OnClickListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity; 
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        // A cancel counts as a press of the negative button on the caller's listener. With no
        // listener, the user is sent back to Sphinx with the relogin extra, and CLEAR_TOP drops
        // any activities above Sphinx if it is already in the task.
        if (listener != null) {
            listener.onClick(arg0, DialogInterface.BUTTON_NEGATIVE);
        } else {
            Intent addIntent = new Intent(activity, Sphinx.class);
            addIntent.putExtra(BaseActivity.EXTRA_RELOGIN, true);
            addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(addIntent);
        }
    }
}
