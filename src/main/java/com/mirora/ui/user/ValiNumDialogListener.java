/*
 * On the positive dialog button (-1), selects all of the code field, focuses it and calls
 * showLoading on it. Other buttons are ignored.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class ValiNumDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    ValiNumDialogListener(UserUpdatePhoneActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            activity.codeEdit.selectAll();
            activity.codeEdit.requestFocus();
            activity.showLoading(activity.codeEdit);
        }
    }
}
