/*
 * This positive-button handler for a validation-error dialog on UserLoginRegistActivity readies
 * the failing field for another try. It requests focus first, then lets the error type decide what
 * happens to the text, and finally passes the field to the activity's showLoading.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class LoginErrorRetryListener implements android.content.DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;
    final ExtValidationEditText field;

    LoginErrorRetryListener(UserLoginRegistActivity userloginregistactivity,
            ExtValidationEditText extvalidationedittext) {
        activity = userloginregistactivity;
        field = extvalidationedittext;
    }

    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            field.requestFocus();
            // A phone format error keeps the text and selects it so that typing replaces it. A
            // password format error empties the field and, if present, its union partner. Any
            // other error type leaves the text as it is.
            if (field.errorType == ValidationError.PhoneFormatError)
                field.selectAll();
            else if (field.errorType == ValidationError.PasswordFormatError) {
                if (field.hasUnionField()) {
                    field.getUnionField().setText("");
                }
                field.setText("");
            }
            activity.showLoading(field);
        }
    }
}
