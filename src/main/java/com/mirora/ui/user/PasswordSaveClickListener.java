/*
 * Logs an AE stat and runs the form validator. On failure it shows the error for the field the
 * validator reports; only a fully valid form reaches updatePassword.
 */
package com.mirora.ui.user;

import android.view.View;

final class PasswordSaveClickListener implements View.OnClickListener {
    final UserUpdatePasswordActivity activity;

    PasswordSaveClickListener(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "AE");
        if (!activity.validator.validate()) {
            activity.showErrorMsg(activity.validator.getInvalidField());
        } else {
            activity.updatePassword();
        }
    }
}
