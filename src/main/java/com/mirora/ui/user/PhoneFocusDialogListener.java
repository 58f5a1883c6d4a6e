/*
 * This handler is used for the reset screen's unregistered-phone dialog. The positive button
 * selects and focuses the phone field and passes it to showLoading.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

final class PhoneFocusDialogListener implements DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;

    PhoneFocusDialogListener(UserResetPasswordActivity userresetpasswordactivity) {
        activity = userresetpasswordactivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.phoneEdit.selectAll();
            activity.phoneEdit.requestFocus();
            activity.showLoading(activity.phoneEdit);
        }
        // This step runs for every button, so the countdown stops and the label returns to
        // send_code however the dialog is answered.
        activity.codeButton.stopCountdown(activity.getString(R.string.send_code));
    }
}
