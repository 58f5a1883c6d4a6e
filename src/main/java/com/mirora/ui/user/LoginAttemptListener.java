package com.mirora.ui.user;

import android.content.DialogInterface;

final class LoginAttemptListener implements android.content.DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;

    LoginAttemptListener(UserLoginRegistActivity userloginregistactivity) {
        activity = userloginregistactivity;
    }

    /**
     * Switches to the login tab with the trimmed number from the register form filled in.
     */
    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.switchTab(true);
            activity.fillPhoneNumber(activity.phoneEdit.getText().toString().trim());
        }
    }
}
