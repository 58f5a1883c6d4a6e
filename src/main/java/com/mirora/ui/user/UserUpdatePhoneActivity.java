/*
 * This screen moves the account to a new phone number. The code button checks only the phone
 * field, starts the countdown and sends "bc". Submit validates the whole form and sends "ut" with
 * the number, the code and the encoded password. handleResponse branches on op and HTTP code,
 * showing dialogs whose listeners clear or select fields. On success it clears the session and the
 * stored phone number before opening the login screen.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.model.ApiRequest;
import com.mirora.model.DialogMessageResponse;
import com.mirora.util.DialogUtil;

import java.net.HttpURLConnection;

public class UserUpdatePhoneActivity extends UserBaseActivity {

    ExtValidationEditText phoneEdit;
    ExtValidationEditText codeEdit;
    CountDownButton codeButton;
    ExtValidationEditText passwordEdit;
    private Button submitButton;

    private static class PhoneSubmitClickListener implements View.OnClickListener {
        private final UserUpdatePhoneActivity activity;

        private PhoneSubmitClickListener(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View paramView) {
            // The submit handler logs logTag plus "AF". validate must run before getInvalidField
            // reports the failing field.
            activity.statsManager.logArgs(activity.logTag + "AF");
            if (!activity.validator.validate()) {
                activity.showErrorMsg(activity.validator.getInvalidField());
            } else {
                activity.getUserSettings();
            }
        }
    };

    /**
     * All three callbacks are empty, so attaching this watcher does not change the phone field's
     * behavior.
     */
    private static class PhoneNoOpTextWatcher implements TextWatcher {

        private final UserUpdatePhoneActivity activity;

        PhoneNoOpTextWatcher(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable paramEditable) {
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
                                      int paramInt2, int paramInt3) {
        }

        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                                  int paramInt3) {
        }
    }

    private static class PhoneNextClickListener implements View.OnClickListener {
        private final UserUpdatePhoneActivity activity;

        PhoneNextClickListener(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Here the code button logs logTag plus "AE".
            activity.statsManager.logArgs(activity.logTag + "AE");
            if (activity.phoneEdit.isValid()){
                // The countdown starts before the request is sent. A 400 reply to "bc" leaves it
                // running; only the 503 notice, onPause and finish stop it.
                activity.codeButton.startCountdown();
                activity.requestValidationCode();
            } else {
                activity.showErrorMsg(activity.phoneEdit);
            }
        }
    }

    private static class PhoneFieldErrorListener implements DialogInterface.OnClickListener {

        private final UserUpdatePhoneActivity activity;
        private final ExtValidationEditText edit;

        PhoneFieldErrorListener(UserUpdatePhoneActivity activity, ExtValidationEditText edit) {
            this.activity = activity;
            this.edit = edit;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A phone format error keeps the text and selects it. A password format error or a
                // union mismatch empties the field and its union partner. Any other error type
                // only gets focus and showLoading.
                if (edit.errorType == ValidationError.PhoneFormatError)
                    edit.selectAll();
                else if (edit.errorType == ValidationError.PasswordFormatError
                        || edit.errorType == ValidationError.UnionDifferentError) {
                    if (edit.hasUnionField()) {
                        edit.getUnionField().setText("");
                    }
                    edit.setText("");
                }
                edit.requestFocus();
                activity.showLoading(edit);
            }
        }
    }

    /**
     * This listener serves the 400 replies to "bc" and "ut". Confirming empties the phone field
     * and, if present, its union partner, then focuses the phone field.
     */
    private static class PhoneErrorDialogListener implements DialogInterface.OnClickListener {

        private final UserUpdatePhoneActivity activity;

        PhoneErrorDialogListener(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (activity.phoneEdit.hasUnionField())
                    activity.phoneEdit.getUnionField().setText("");
                activity.phoneEdit.setText("");
                activity.phoneEdit.requestFocus();
                activity.showLoading(activity.phoneEdit);
            }
        }
    }

    /**
     * This listener serves a 402 reply to "ut". Confirming selects the code so that a new one
     * replaces it, then focuses the code field.
     */
    private static class ValiNumDialogListener implements DialogInterface.OnClickListener {

        private final UserUpdatePhoneActivity activity;

        ValiNumDialogListener(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.codeEdit.selectAll();
                activity.codeEdit.requestFocus();
                activity.showLoading(activity.codeEdit);
            }
        }
    }

    /**
     * This listener serves a 404 reply to "ut". Confirming empties phone, password and code, plus
     * the phone's union partner, and restarts at the phone field.
     */
    private static class RePasswordDialogListener implements DialogInterface.OnClickListener {

        private final UserUpdatePhoneActivity activity;

        RePasswordDialogListener(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (activity.phoneEdit.hasUnionField())
                    activity.phoneEdit.getUnionField().setText("");
                activity.phoneEdit.setText("");
                activity.passwordEdit.setText("");
                activity.codeEdit.setText("");

                activity.phoneEdit.requestFocus();
                activity.showLoading(activity.phoneEdit);
            }
        }
    }

    /**
     * Whichever button closes the 503 notice, the countdown stops and the label is set to the
     * resend string.
     */
    private static class PhoneHintDialogListener implements DialogInterface.OnClickListener {
        private final UserUpdatePhoneActivity activity;

        PhoneHintDialogListener(UserUpdatePhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.codeButton.stopCountdown(activity.getString(R.string.resend));
        }
    }

    /**
     * Shows the field's error message; confirming it readies the field for retyping.
     */
    final void showErrorMsg(ExtValidationEditText edit) {
        DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), edit.errorMessage,
                getString(R.string.ensure), null,
                new PhoneFieldErrorListener(this, edit));
    }

    /**
     * Asks for a code for the new number ("bc").
     */
    final void requestValidationCode() {
        // Unlike getUserSettings, this request carries no session id and is sent even when none is
        // stored.
        ApiRequest request = new ApiRequest(this);
        String phone = phoneEdit.getText().toString().trim();
        request.addParameter("op", "bc");
        request.addParameter("tel", phone);
        executeRequest(request);
    }

    /**
     * Submits the new number with its code and the password ("ut").
     */
    final void getUserSettings() {
        // With a null or empty session id, nothing is sent. The phone number and code go as
        // trimmed text, and only the password is encoded.
        ApiRequest request = new ApiRequest(this);
        if (!TextUtils.isEmpty(AppState.sessionId)) {
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            request.addParameter("op", "ut");
            request.addParameter("tel", phone);
            request.addParameter("vc", code);
            request.addParameter("pwd", DialogUtil.encodePassword(password));
            request.addParameter("sessionid", AppState.sessionId);
            executeRequest(request);
        }
    }

    /**
     * This method is shared by the 400 branches of both "bc" and "ut".
     */
    private void showPhoneErrorDialog() {
        DialogUtil.showConfirmDialog(this, getString(R.string.notice_title),
                getString(R.string.error_phone_registed),
                getString(R.string.ensure), null,
                new PhoneErrorDialogListener(this));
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
        codeButton.setOnClickListener(new PhoneNextClickListener(this));
        submitButton.setOnClickListener(new PhoneSubmitClickListener(this));
        phoneEdit.addTextChangedListener(new PhoneNoOpTextWatcher(this));
    }

    @Override
    protected final void handleResponse(ApiRequest request) {
        String op = request.getParameter("op");

        if ("bc".equals(op)) {
            switch (request.getResponse().getResponseCode()) {
                // For "bc": 400 means the number is rejected as already registered. 200 may show a
                // server message and always shows a toast. 503 shows the sending notice. Other
                // codes are ignored.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    showPhoneErrorDialog();
                    break;
                case HttpURLConnection.HTTP_OK:
                    // The cast expects a 200 reply to "bc" to be a DialogMessageResponse. An empty
                    // message is skipped.
                    DialogMessageResponse dialogmessageresponse = (DialogMessageResponse) request
                            .getResponse();
                    if (!TextUtils.isEmpty(dialogmessageresponse.getDialogMessage()))
                        DialogUtil.showMessage(this, dialogmessageresponse.getDialogMessage());
                    showToast(R.string.send_validation_code);
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    DialogUtil.showConfirmDialog(this, getString(R.string.notice_title),
                            getString(R.string.login_sending_message),
                            getString(R.string.ensure),
                            null,
                            new PhoneHintDialogListener(this));
                    break;
            }
        } else if ("ut".equals(op)) {
            // For "ut": 400, 404 and 402 each open a dialog whose listener resets different
            // fields. 200 completes the change. Other codes are ignored.
            switch (request.getResponse().getResponseCode()) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    showPhoneErrorDialog();
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), getString(R.string.error_updatetel_unregist),
                            getString(R.string.ensure), null, new RePasswordDialogListener(
                                    this));
                    break;
                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                    DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), getString(R.string.error_validation_code),
                            getString(R.string.ensure), null, new ValiNumDialogListener(
                                    this));
                    break;
                case HttpURLConnection.HTTP_OK:
                    showToast(R.string.account_update_phone_succeed);
                    // The session and the stored "prefs_phonenum" value are both cleared. The
                    // login screen is then started for a result, and this screen is not finished.
                    AppState.clearSession(this);
                    Preferences.putString(this, "prefs_phonenum", "");
                    startActivityForResult(new Intent(this, UserLoginRegistActivity.class), 0);
                    break;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With logTag "ED", the code button logs "EDAE" and submit logs "EDAF".
        logTag = "ED";
        activityId = R.id.page_user_update_phone;
        setContentView(R.layout.user_update_phone);
        initViews();
        initListeners();
        rightButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.account_update_phone_title));
    }

}
