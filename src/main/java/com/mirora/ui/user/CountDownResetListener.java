/*
 * This handler is used by UserLoginRegistActivity. Whichever dialog button is pressed, it stops
 * the send-code button's countdown and labels the button with the resend string.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

final class CountDownResetListener implements android.content.DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;

    CountDownResetListener(UserLoginRegistActivity userloginregistactivity) {
        activity = userloginregistactivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int which) {
        activity.sendCodeButton.stopCountdown(activity.getString(R.string.resend));
    }
}
