/*
 * This screen resets the password using a phone number and a texted code. SendCodeClickListener
 * sends "rc" and ResetSubmitClickListener sends "rp", both through executeRequest. handleResponse
 * then branches on the request's op parameter and on the HTTP response code. The CountDownButton
 * is shared state: sending a code starts it, and dialogs, onPause and finish stop it.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.model.DialogMessageResponse;
import com.mirora.util.DialogUtil;

import java.net.HttpURLConnection;

/**
 * 通过手机号和验证码重新设置登录密码。
 */
public class UserResetPasswordActivity extends UserBaseActivity {
    /**
     * These fields are package-private so the listener classes in this package can read them
     * directly. They stay null until initViews runs.
     */
    ExtValidationEditText phoneEdit;
    ExtValidationEditText codeEdit;
    CountDownButton codeButton;
    ExtValidationEditText passwordEdit;
    private Button submitButton;

    /**
     * The confirm button focuses the phone field. Both the click and the dismiss listener stop the
     * countdown, so it stops even if the dialog closes without a button press.
     */
    private void showResetErrorDialog() {
        DialogUtil.showConfirmDialog(this, getString(R.string.notice_title),
                getString(R.string.error_phone_unregisted),
                getString(R.string.ensure), null,
                new PhoneFocusDialogListener(this))
                .setOnDismissListener(
                        new CountDownDismissListener(this)
                );
    }

    @Override
    protected final void initViews() {
        super.initViews();
        phoneEdit = (ExtValidationEditText) findViewById(R.id.phone_edit);
        codeEdit = (ExtValidationEditText) findViewById(R.id.code_edit);
        codeButton = (CountDownButton) findViewById(R.id.code_button);
        passwordEdit = (ExtValidationEditText) findViewById(R.id.password_edit);
        submitButton = ((Button) findViewById(R.id.submit));
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        codeButton.setOnClickListener(new SendCodeClickListener(this));
        submitButton.setOnClickListener(new ResetSubmitClickListener(this));
    }

    @Override
    protected final void handleResponse(ApiRequest request) {
        String op = request.getParameter("op");
        if ("rc".equals(op)) {
            // For "rc": 403 shows the unregistered-phone dialog. 200 may show a server message and
            // always shows a toast. 503 shows the sending notice, whose button stops the
            // countdown. Any other code does nothing.
            switch (request.getResponse().getResponseCode()) {
                case HttpURLConnection.HTTP_FORBIDDEN:
                    showResetErrorDialog();
                    break;
                case HttpURLConnection.HTTP_OK:
                    // The cast expects a 200 reply to "rc" to be a DialogMessageResponse. Its
                    // message is shown only when it is non-empty, while the toast is shown either
                    // way.
                    DialogMessageResponse dialogmessageresponse = (DialogMessageResponse) request
                            .getResponse();
                    if (!TextUtils.isEmpty(dialogmessageresponse.getDialogMessage()))
                        DialogUtil.showMessage(this, dialogmessageresponse.getDialogMessage());
                    showToast(R.string.send_validation_code);
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    DialogUtil.showConfirmDialog(this, getString(R.string.notice_title),
                       getString(R.string.login_sending_message),
                       getString(R.string.ensure), null,
                       new CountDownResetDialogListener(this));
                    break;
            }
        }else if ("rp".equals(op)) {
            switch (request.getResponse().getResponseCode()) {
                // Because there is no break, 403 shows the unregistered-phone dialog and then
                // falls through to the code-error dialog as well. A 402 reply shows only the
                // code-error dialog.
                case HttpURLConnection.HTTP_FORBIDDEN:
                    showResetErrorDialog();
                    // 之后同样提示验证码错误
                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                case HttpURLConnection.HTTP_OK:
                    // This check is required because 403 and 402 also land on this label. Only a
                    // real 200 shows the success toast and clears the session. It then opens the
                    // login screen with CLEAR_TOP, which closes any activities above an existing
                    // login screen in the task.
                    if (request.getResponse().getResponseCode() == HttpURLConnection.HTTP_OK){
                        showToast(R.string.account_reset_pwd_succeed);
                        AppState.clearSession(this);
                        Intent intent = new Intent(this, UserLoginRegistActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 0);
                        break;
                    }
                    DialogUtil.showConfirmDialog(this, getString(R.string.notice_title),
                            getString(R.string.error_validation_code),
                            getString(R.string.ensure), null,
                            new CodeFocusListener(this));
                    break;
                // Other codes are ignored.
                default:
            }
        }
    }

    /**
     * Going to the background puts the code button back to the send label.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        codeButton.stopCountdown(getString(R.string.send_code));
    }

    @Override
    public void finish() {
        super.finish();
        // The countdown is stopped as soon as finish is called, without waiting for onPause.
        codeButton.stopCountdown(getString(R.string.send_code));
    }

    /**
     * The layout must be set before initViews looks the views up, and initViews must run before
     * initListeners uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // logTag prefixes each stats key the listeners log. For example, "EF" plus "AD" gives
        // "EFAD" for send-code, and "EFAE" for submit.
        logTag = "EF";
        activityId = R.id.page_user_reset_password;
        setContentView(R.layout.user_reset_password);
        initViews();
        initListeners();
        rightButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.account_reset_password_title));
    }
}
