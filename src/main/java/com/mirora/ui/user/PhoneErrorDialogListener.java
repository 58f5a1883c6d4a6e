/*
 * On the positive button (-1), selects the phone number, focuses it and calls showLoading.
 * Whichever button is pressed, the code button's countdown stops and shows the send-code label.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

final class PhoneErrorDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    PhoneErrorDialogListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            activity.phoneEdit.selectAll();
            activity.phoneEdit.requestFocus();
            activity.showLoading(activity.phoneEdit);
        }
        activity.codeButton.stopCountdown(activity.getString(R.string.send_code));
    }
}
