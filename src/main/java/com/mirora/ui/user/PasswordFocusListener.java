/*
 * On the positive button, this handler for UserLoginRegistActivity focuses the captchaEdit field
 * and selects its text so that a fresh entry replaces it. It then hands the field to the
 * activity's showLoading.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class PasswordFocusListener implements DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;

    PasswordFocusListener(UserLoginRegistActivity userloginregistactivity) {
        activity = userloginregistactivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.captchaEdit.requestFocus();
            activity.captchaEdit.selectAll();
            activity.showLoading(activity.captchaEdit);
        }
    }
}
