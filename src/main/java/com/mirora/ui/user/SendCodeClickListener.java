/*
 * This click handler for the reset screen's send-code button checks only the phone field. If the
 * number is invalid, it shows the field's error in a confirm dialog. Otherwise it starts the
 * countdown and sends an "rc" request for the trimmed number.
 */
package com.mirora.ui.user;

import android.view.View;

import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.util.DialogUtil;

final class SendCodeClickListener implements View.OnClickListener {
    final UserResetPasswordActivity activity;

    SendCodeClickListener(UserResetPasswordActivity userresetpasswordactivity) {
        activity = userresetpasswordactivity;
    }

    public final void onClick(View paramView) {
        activity.statsManager.logArgs(activity.logTag + "AD");
        if (!activity.phoneEdit.isValid()){
            ExtValidationEditText edit = activity.phoneEdit;
            DialogUtil.showConfirmDialog(activity, activity.getString(R.string.notice_title), edit.errorMessage,
                    activity.getString(R.string.ensure), null,
                    new ResetFieldErrorListener(activity, edit));
        } else {
            // The countdown starts before the request is sent. The 403 reply stops it again
            // through the unregistered-phone dialog's click and dismiss listeners, and the 503
            // reply stops it through CountDownResetDialogListener.
            activity.codeButton.startCountdown();
            ApiRequest request = new ApiRequest(activity);
            String username = activity.phoneEdit.getText().toString().trim();
            request.addParameter("op", "rc");
            request.addParameter("tel", username);
            activity.executeRequest(request);
        }
    }
}
