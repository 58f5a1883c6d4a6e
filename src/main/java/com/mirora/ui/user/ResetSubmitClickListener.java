/*
 * This submit handler for the password-reset form first logs logTag plus "AE". If validation
 * fails, it reports the first invalid field in a confirm dialog. Otherwise it sends an "rp"
 * request with the phone number, the encoded new password and the code. The activity's
 * handleResponse picks up the reply through its "rp" branch.
 */
package com.mirora.ui.user;

import android.view.View;

import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.util.DialogUtil;

final class ResetSubmitClickListener implements View.OnClickListener {
    final UserResetPasswordActivity activity;

    ResetSubmitClickListener(UserResetPasswordActivity userresetpasswordactivity) {
        activity = userresetpasswordactivity;
    }

    public final void onClick(View paramView) {
        activity.statsManager.logArgs(activity.logTag + "AE");
        if (!activity.validator.validate()) {
            // getInvalidField is read only after validate has returned false. Its errorMessage
            // becomes the dialog text, and confirming the dialog goes to ResetFieldErrorListener
            // for that same field.
            ExtValidationEditText edit = activity.validator.getInvalidField();
            DialogUtil.showConfirmDialog(activity, activity.getString(R.string.notice_title), edit.errorMessage,
                    activity.getString(R.string.ensure), null, new ResetFieldErrorListener(
                            activity, edit));
        } else {
            ApiRequest request = new ApiRequest(activity);
            // All three values are trimmed, so spaces at either end never reach the request. Only
            // the password passes through encodePassword; the phone number and code are sent as
            // typed.
            String phone = activity.phoneEdit.getText().toString().trim();
            String password = activity.passwordEdit.getText().toString().trim();
            String vc = activity.codeEdit.getText().toString().trim();
            request.addParameter("op", "rp");
            request.addParameter("tel", phone);
            request.addParameter("pwd", DialogUtil.encodePassword(password));
            request.addParameter("vc", vc);
            activity.executeRequest(request);
        }
    }
}
