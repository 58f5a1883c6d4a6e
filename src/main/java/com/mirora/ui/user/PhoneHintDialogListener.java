/*
 * Whatever button closes the dialog, the code button's countdown stops and its label becomes the
 * resend string.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

final class PhoneHintDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    PhoneHintDialogListener(UserUpdatePhoneActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.codeButton.stopCountdown(activity.getString(R.string.resend));
    }
}
