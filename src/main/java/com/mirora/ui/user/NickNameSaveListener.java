/*
 * Handles the nickname save button: it logs an AE stat and runs the validator. Then it either
 * shows the invalid field's error, navigates back when no user settings are loaded, asks for
 * confirmation through a dialog, or moves on to the next step.
 */
package com.mirora.ui.user;

import android.text.TextUtils;
import android.view.View;

import com.app.AppState;
import com.mirora.R;
import com.mirora.util.DialogUtil;

final class NickNameSaveListener implements View.OnClickListener {
    final UserUpdateNickNameActivity activity;

    NickNameSaveListener(UserUpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "AE");
        if (!activity.validator.validate()) {
            activity.showErrorMsg(activity.validator.getInvalidField());
        } else {
            // Without loaded user settings there is no stored nickname to compare against, so the
            // screen simply navigates back.
            if (AppState.userSettings == null) {
                activity.navigateBack();
                return;
            }

            // The confirm dialog opens only when three things hold: the caller is not
            // UserLoginRegistActivity, the trimmed text is not the default nickname, and it equals
            // the stored nickname. getCallingActivity() returns null unless the activity was
            // started for a result, so that start is required here.
            if (!UserLoginRegistActivity.class.getName().equals(activity.getCallingActivity().getClassName()) && !TextUtils.equals(activity.nickNameEdit.getText().toString().trim(), activity.getString(R.string.default_nick_name)) && TextUtils.equals(AppState.userSettings.getNickname(), activity.nickNameEdit.getText().toString().trim())) {
                DialogUtil.showConfirmDialog(
                        activity,
                        activity.getString(R.string.input_name_error_empty),
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.modify),
                        null,
                        new NameConflictDialogListener(this));
            } else {
                // A name equal to the default nickname goes to showSessionExpiredDialog; any other
                // name continues with getUserSettings.
                if (TextUtils.equals(activity.nickNameEdit.getText().toString().trim(), activity.getString(R.string.default_nick_name))) {
                    activity.showSessionExpiredDialog();
                } else {
                    activity.getUserSettings();
                }
            }
        }
    }
}
