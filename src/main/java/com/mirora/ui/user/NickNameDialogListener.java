/*
 * Runs when the user answers a nickname validation error dialog. On the positive button (-1) the
 * text is selected only for a name-format error; then the field is focused and showLoading is
 * called. Other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class NickNameDialogListener implements DialogInterface.OnClickListener {
    final UserUpdateNickNameActivity activity;
    final ExtValidationEditText editText;

    NickNameDialogListener(UserUpdateNickNameActivity activity, ExtValidationEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            if (editText.errorType == com.mirora.ui.user.ValidationError.NameFormatError) {
                editText.selectAll();
            }
            editText.requestFocus();
            activity.showLoading(editText);
        }
    }
}
