/*
 * On the positive button, this dialog handler for the password-reset screen focuses the code
 * field, passes it to the activity's showLoading, and selects its text so that typing replaces the
 * old code.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class CodeFocusListener implements DialogInterface.OnClickListener {

    final UserResetPasswordActivity activity;

    CodeFocusListener(UserResetPasswordActivity userresetpasswordactivity) {
        activity = userresetpasswordactivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.codeEdit.requestFocus();
            activity.showLoading(activity.codeEdit);
            activity.codeEdit.selectAll();
        }
    }
}
