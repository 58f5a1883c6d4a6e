/*
 * This screen changes the password while the user is logged in. The save listener runs the
 * validator and either shows the first invalid field's message or sends "up" with both passwords
 * encoded. handleResponse finishes the screen on 200. On 405 it shows a dialog whose confirm
 * clears both fields and focuses the old-password field after a short delay. The forgot-password
 * text opens UserResetPasswordActivity.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.util.DialogUtil;

import java.net.HttpURLConnection;

public class UserUpdatePasswordActivity extends UserBaseActivity {

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    private TextView forgotText;
    private Button submitButton;
    /**
     * This runnable is created once with the activity and reused by each confirm of the
     * old-password dialog. It only moves focus to the old-password field.
     */
    Runnable timerRunnable = new PasswordFocusRunnable(this);

    private static class PasswordFocusRunnable implements Runnable {
        private final UserUpdatePasswordActivity activity;

        private PasswordFocusRunnable(UserUpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.oldPasswordEdit.requestFocus();
        }
    }

    /**
     * CLEAR_TOP reuses a UserResetPasswordActivity already in the task and closes everything above
     * it, which includes this screen. Otherwise a new reset screen opens on top, and this one is
     * not finished.
     */
    private static class PasswordResetClickListener implements View.OnClickListener {
        private final UserUpdatePasswordActivity activity;

        private PasswordResetClickListener(UserUpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View paramView) {
            Intent intent = new Intent(activity, UserResetPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }

    }

    /**
     * The save handler logs logTag plus "ZB". validate must run before getInvalidField, which
     * names the field that failed.
     */
    private static class PasswordSaveClickListener implements View.OnClickListener {
        private final UserUpdatePasswordActivity activity;

        private PasswordSaveClickListener(UserUpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View paramView) {
            activity.statsManager.logArgs(activity.logTag + "ZB");
            if (!activity.validator.validate()) {
                activity.showErrorMsg(activity.validator.getInvalidField());
            } else {
                activity.updatePassword();
            }
        }
    }

    /**
     * Whatever the error type, confirming empties the failing field and its union partner, then
     * focuses the field and calls showLoading. Both halves of a paired entry are therefore typed
     * again.
     */
    private static class PasswordFieldErrorListener implements DialogInterface.OnClickListener {
        private final UserUpdatePasswordActivity activity;
        private final ExtValidationEditText edit;

        private PasswordFieldErrorListener(UserUpdatePasswordActivity activity, ExtValidationEditText edit) {
            this.activity = activity;
            this.edit = edit;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (edit.hasUnionField()) {
                    edit.getUnionField().setText("");
                }
                edit.setText("");
                edit.requestFocus();
                activity.showLoading(edit);
            }
        }
    }

    private static class PasswordClearDialogListener implements DialogInterface.OnClickListener {
        private final UserUpdatePasswordActivity activity;

        private PasswordClearDialogListener(UserUpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.newPasswordEdit.setText("");
                activity.oldPasswordEdit.setText("");
                // Both fields are emptied at once, but focus reaches the old-password field only
                // when the posted runnable runs on the main thread 100 ms later.
                activity.oldPasswordEdit.postDelayed(activity.timerRunnable, 100L);
            }
        }

    }

    /**
     * Shows the field's error message; confirming it empties the field for retyping.
     */
    final void showErrorMsg(ExtValidationEditText edit) {
        DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), edit.errorMessage,
                getString(R.string.ensure), null,
                new PasswordFieldErrorListener(this, edit));
    }

    /**
     * Sends "up" with the old and the new password.
     */
    final void updatePassword() {
        ApiRequest request = new ApiRequest(this);
        String oldpassword = oldPasswordEdit.getText().toString().trim();
        // Both values are trimmed before encoding. For example, " abc " is sent as the encoding of
        // "abc".
        String newpassword = newPasswordEdit.getText().toString().trim();
        // With a null or empty session id, nothing is sent.
        if (!TextUtils.isEmpty(AppState.sessionId)) {
            request.addParameter("op", "up");
            request.addParameter("oldpwd", DialogUtil.encodePassword(oldpassword));
            request.addParameter("pwd", DialogUtil.encodePassword(newpassword));
            request.addParameter("sessionid", AppState.sessionId);
            executeRequest(request);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // These fields are looked up as plain EditText. The error dialog still receives an
        // ExtValidationEditText from the validator.
        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        forgotText = (TextView) findViewById(R.id.forget_pwd);
        submitButton = ((Button) findViewById(R.id.submit));
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        forgotText.setOnClickListener(new PasswordResetClickListener(this));
        submitButton.setOnClickListener(new PasswordSaveClickListener(this));
    }

    @Override
    protected final void handleResponse(ApiRequest request) {
        String op = request.getParameter("op");

        if ("up".equals(op)) {
            // 200 shows a toast and closes the screen. The literal 405 shows the old-password
            // error dialog. Other codes are ignored.
            switch (request.getResponse().getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    showToast(R.string.account_update_password_succeed);
                    finish();
                    break;
                case 405:
                    DialogUtil.showConfirmDialog(this, getString(R.string.notice_title),
                            getString(R.string.error_old_password),
                            getString(R.string.ensure), null, new PasswordClearDialogListener(this));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With logTag "EG", saving logs "EGZB".
        logTag = "EG";
        activityId = R.id.page_user_update_password;
        setContentView(R.layout.user_update_password);
        initViews();
        initListeners();
        rightButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.account_update_password_title));
    }

}
