/*
 * Runs when the user answers the dialog saying the nickname matches the stored one. The positive
 * button (-1) selects all the nickname text, focuses it and calls showLoading; other buttons do
 * nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class NameConflictDialogListener implements DialogInterface.OnClickListener {
    final NickNameSaveListener owner;

    NameConflictDialogListener(NickNameSaveListener nicknamesaveListener) {
        owner = nicknamesaveListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            owner.activity.nickNameEdit.selectAll();
            owner.activity.nickNameEdit.requestFocus();
            owner.activity.showLoading(owner.activity.nickNameEdit);
        }
    }
}
