package com.mirora.ui.user;

import android.content.DialogInterface;

final class LoginAttemptListener implements android.content.DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;

    LoginAttemptListener(UserLoginRegistActivity userloginregistactivity) {
        activity = userloginregistactivity;
    }

    /**
     * Switches to login mode. logoutIfNeeded receives the trimmed number from the register form
     * before the layout updates.
     */
    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.setLoginMode(true);
            activity.logoutIfNeeded(activity.phoneEdit.getText().toString().trim());
            activity.updateLayout(true);
        }
    }
}
