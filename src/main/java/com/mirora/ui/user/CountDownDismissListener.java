/*
 * This dismiss handler is attached by UserResetPasswordActivity to its unregistered-phone dialog.
 * However that dialog closes, it stops the code button's countdown and restores the send_code
 * label.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

final class CountDownDismissListener implements DialogInterface.OnDismissListener {
    final UserResetPasswordActivity activity;

    CountDownDismissListener(UserResetPasswordActivity userresetpasswordactivity) {
        activity = userresetpasswordactivity;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        activity.codeButton.stopCountdown(activity.getString(R.string.send_code));
    }
}
