/*
 * Logs an AE stat and validates the whole phone form. The reported invalid field gets its error
 * shown; only a valid form moves on to getUserSettings.
 */
package com.mirora.ui.user;

import android.view.View;

final class PhoneSubmitClickListener implements View.OnClickListener {
    final UserUpdatePhoneActivity activity;

    PhoneSubmitClickListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "AE");
        if (!activity.validator.validate()) {
            activity.showErrorMsg(activity.validator.getInvalidField());
        } else {
            activity.getUserSettings();
        }
    }
}
