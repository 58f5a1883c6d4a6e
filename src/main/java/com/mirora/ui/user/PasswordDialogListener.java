/*
 * Runs when the user answers a password validation error dialog. On the positive button (-1) it
 * refocuses the failing field and calls showLoading; other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePasswordActivity activity;
    final ExtValidationEditText editText;

    PasswordDialogListener(UserUpdatePasswordActivity activity, ExtValidationEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            // For a format error or a mismatch, the linked union field (when one exists) and the
            // field itself are both emptied, so both entries start over. Other error types keep
            // the text.
            if (editText.errorType == com.mirora.ui.user.ValidationError.PasswordFormatError || editText.errorType == com.mirora.ui.user.ValidationError.UnionDifferentError) {
                EditText e;
                if (editText.hasUnionField()) {
                    e = editText.getUnionField();
                    e.setText("");
                }
                editText.setText("");
            }
            editText.requestFocus();
            activity.showLoading(editText);
        }
    }
}
