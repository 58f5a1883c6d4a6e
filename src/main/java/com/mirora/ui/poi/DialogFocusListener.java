/*
 * For any dialog button, moves input focus back to the comment content field.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

final class DialogFocusListener implements DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    DialogFocusListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int which) {
        activity.contentEdit.requestFocus();
    }
}
