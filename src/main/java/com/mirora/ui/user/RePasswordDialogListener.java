/*
 * On the positive dialog button (-1), empties the phone screen's password field, focuses it and
 * calls showLoading on it. Other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class RePasswordDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    RePasswordDialogListener(UserUpdatePhoneActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            activity.passwordEdit.setText("");
            activity.passwordEdit.requestFocus();
            activity.showLoading(activity.passwordEdit);
        }
    }
}
