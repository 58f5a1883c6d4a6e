/*
 * This positive-button handler serves the password-reset screen's validation-error dialogs, both
 * for the whole form and for the phone field alone. It prepares the failing field according to its
 * error type, then focuses it and calls showLoading.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class ResetFieldErrorListener implements DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;
    final ExtValidationEditText edit;

    ResetFieldErrorListener(UserResetPasswordActivity userresetpasswordactivity,
                            ExtValidationEditText extvalidationedittext) {
        activity = userresetpasswordactivity;
        edit = extvalidationedittext;
    }

    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A phone format error selects the text so that the next keystrokes replace it. A
            // password format error or a union mismatch empties the field and its union partner.
            // Other types keep the text.
            if (edit.errorType == ValidationError.PhoneFormatError)
                edit.selectAll();
            else if (edit.errorType == ValidationError.PasswordFormatError
                    || edit.errorType == ValidationError.UnionDifferentError){
                if (edit.hasUnionField()) {
                    edit.getUnionField().setText("");
                }
                edit.setText("");
            }
            edit.requestFocus();
            activity.showLoading(edit);
        }
    }
}
