/*
 * Runs when the user answers a phone-screen validation error dialog. On the positive button (-1)
 * it prepares the failing field, refocuses it and calls showLoading; other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;
import android.widget.EditText;

final class PhoneDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;
    final ExtValidationEditText editText;

    PhoneDialogListener(UserUpdatePhoneActivity activity, ExtValidationEditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface arg0, int which) {
        if (which == -1) {
            // A bad phone number is selected for retyping, and a bad password is emptied along
            // with its union field when one exists. Any other error type keeps its text.
            if (editText.errorType == com.mirora.ui.user.ValidationError.PhoneFormatError) {
                editText.selectAll();
            } else if (editText.errorType == com.mirora.ui.user.ValidationError.PasswordFormatError) {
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
