/*
 * On the positive dialog button (-1), empties the old-password field and drops its focus, then
 * runs the activity's timerRunnable 512 ms later. Other buttons leave the field untouched.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class PasswordClearDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePasswordActivity activity;

    PasswordClearDialogListener(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            activity.oldPasswordEdit.setText("");
            activity.oldPasswordEdit.clearFocus();
            activity.handler.postDelayed(activity.timerRunnable, 512L);
        }
    }
}
