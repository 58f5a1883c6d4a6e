/*
 * Calls the activity's checkLoginAndSubmit whichever dialog button was pressed; the button index
 * is ignored.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

final class SubmitDialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    SubmitDialogClickListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.checkLoginAndSubmit();
    }
}
