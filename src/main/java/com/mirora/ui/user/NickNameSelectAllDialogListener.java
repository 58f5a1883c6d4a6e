/*
 * On the positive dialog button (-1), selects the whole nickname, focuses the field and calls
 * showLoading on it. Other buttons leave the field unchanged.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class NickNameSelectAllDialogListener implements android.content.DialogInterface.OnClickListener {
    final UserUpdateNickNameActivity activity;

    NickNameSelectAllDialogListener(UserUpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            activity.nickNameEdit.selectAll();
            activity.nickNameEdit.requestFocus();
            activity.showLoading(activity.nickNameEdit);
        }
    }
}
