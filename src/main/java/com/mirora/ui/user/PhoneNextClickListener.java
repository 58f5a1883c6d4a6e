/*
 * Logs an AD stat and checks only the phone field. An invalid number shows its error, while a
 * valid one starts the code button countdown before requesting a validation code.
 */
package com.mirora.ui.user;

import android.view.View;

final class PhoneNextClickListener implements View.OnClickListener {
    final UserUpdatePhoneActivity activity;

    PhoneNextClickListener(UserUpdatePhoneActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "AD");
        if (!activity.phoneEdit.isValid()) {
            activity.showErrorMsg(activity.phoneEdit);
        } else {
            activity.codeButton.startCountdown();
            activity.requestValidationCode();
        }
    }
}
