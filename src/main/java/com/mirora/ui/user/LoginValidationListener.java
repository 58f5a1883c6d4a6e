/*
 * This positive-button handler for a validation-error dialog on UserLoginRegistActivity prepares
 * the failing field according to its error type. It then focuses the field and passes it to the
 * activity's showLoading.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class LoginValidationListener implements DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;
    final ExtValidationEditText field;

    LoginValidationListener(UserLoginRegistActivity userloginregistactivity,
            ExtValidationEditText extvalidationedittext) {
        activity = userloginregistactivity;
        field = extvalidationedittext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Besides the phone format case, a union mismatch (UnionDifferentError) is handled
            // like a password format error. Both empty the field and its union partner, so the
            // pair is typed again together. Other error types keep their text.
            if (field.errorType == ValidationError.PhoneFormatError)
                field.selectAll();
            else if (field.errorType == ValidationError.PasswordFormatError
                    || field.errorType == ValidationError.UnionDifferentError) {
                if (field.hasUnionField()) {
                    field.getUnionField().setText("");
                }
                field.setText("");
            }
            // Focus is requested only after the text has been cleared or selected.
            field.requestFocus();
            activity.showLoading(field);
        }
    }
}
