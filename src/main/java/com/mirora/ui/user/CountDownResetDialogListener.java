/*
 * This handler is used for the reset screen's sending notice, shown on an HTTP 503 reply. Any
 * button, not only the positive one, stops the code countdown and sets the label to the resend
 * string.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

final class CountDownResetDialogListener implements android.content.DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;

    CountDownResetDialogListener(UserResetPasswordActivity userresetpasswordactivity) {
        activity = userresetpasswordactivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.codeButton.stopCountdown(activity.getString(R.string.resend));
    }
}
