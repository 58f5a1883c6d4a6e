/*
 * Runs a phone-number screen with a login tab and a register tab. switchTab sets registerMode,
 * which picks the visible form, the stats prefix, the focused field and how replies are read.
 * onClick validates input, builds an ApiRequest with an op and the phone, plus the encoded
 * password and code where needed, and passes it to executeRequest; handleResponse then branches on
 * the op and response code, saving the session and phone on success and showing an error dialog
 * for handled failures. onLoginSuccess and returnFromLogin pick the next screen from sourceViewId,
 * and the send-code countdown is stopped on finish, on pause in register mode and on entering the
 * register tab.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.ApiRequest;
import com.mirora.model.DialogMessageResponse;
import com.mirora.model.SessionInfo;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DialogUtil;

public class UserLoginRegistActivity extends UserBaseActivity implements View.OnClickListener {

    private Button loginTab;
    private Button registerTab;
    private ScrollView loginForm;
    private ScrollView registerForm;

    ExtValidationEditText phoneEdit;
    EditText captchaEdit;
    CountDownButton sendCodeButton;
    ExtValidationEditText passwordEdit;
    ExtValidationEditText confirmPasswordEdit;
    private Button registerButton;

    ExtValidationEditText loginPhoneEdit;
    ExtValidationEditText loginPasswordEdit;
    private TextView forgotPasswordText;
    private Button loginButton;

    /**
     * False on the login tab, true on the register tab; switchTab alone sets it, and focusInput,
     * handleResponse, onPause, onActivityResult, onKeyDown, onResume and the tab clicks all branch
     * on it.
     */
    private boolean registerMode;

    /**
     * Shows the field's errorMessage. LoginValidationListener receives the field to act on after the
     * dialog is confirmed.
     */
    private void showFieldError(ExtValidationEditText field) {
        DialogUtil.showConfirmDialog(this, getString(R.string.error), field.errorMessage,
                getString(R.string.ensure), null, new LoginValidationListener(this, field));
    }

    // Clears the login inputs when loginForm is true, otherwise the register inputs
    void clearInputs(boolean loginForm) {
        if (loginForm) {
            loginPhoneEdit.setText("");
            loginPasswordEdit.setText("");
        } else {
            phoneEdit.setText("");
            passwordEdit.setText("");
            captchaEdit.setText("");
            confirmPasswordEdit.setText("");
        }
    }

    /**
     * Null or empty input leaves the field as it is; otherwise the cursor goes after the last
     * character, e.g. position 11 for an 11-digit number.
     */
    void fillPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            loginPhoneEdit.setText(phone);
            loginPhoneEdit.setSelection(loginPhoneEdit.getText().toString().length());
        }
    }

    /**
     * registerMode is set before anything else because focusInput at the end reads it. logTag
     * becomes the stats prefix for later clicks. Entering the register tab stops any running
     * countdown and posts the resend label to the send-code button; entering the login tab leaves
     * the countdown alone.
     */
    void switchTab(boolean loginSelected) {
        registerMode = !loginSelected;
        if (loginSelected) {
            logTag = "EA";
            registerForm.setVisibility(View.GONE);
            loginForm.setVisibility(View.VISIBLE);
            loginTab.setBackgroundResource(R.drawable.btn_left_pressed);
            registerTab.setBackgroundResource(R.drawable.btn_right_bg);
        } else {
            logTag = "EB";
            sendCodeButton.stopCountdown(getString(R.string.resend));
            loginForm.setVisibility(View.GONE);
            registerForm.setVisibility(View.VISIBLE);
            loginTab.setBackgroundResource(R.drawable.btn_left_bg);
            registerTab.setBackgroundResource(R.drawable.btn_right_pressed);
        }
        focusInput();
    }
    
    /**
     * Leaves the screen by sourceViewId: from page_browser it just finishes; from the user home
     * with no userSettings it starts Sphinx without calling finish here; otherwise it finishes,
     * first starting Sphinx unless the caller was the comment editor or the comment list.
     */
    private void returnFromLogin(){
        if(sourceViewId == R.id.page_browser){
            finish();
            return;
        }
        if(fromUserHome && AppState.userSettings == null){
            Intent intent = new Intent(this, Sphinx.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses a Sphinx already in the task and finishes every
            // activity above it, this one included.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            if(sourceViewId != R.id.page_edit_comment && sourceViewId != R.id.page_comment_list){
                Intent intent = new Intent(this, Sphinx.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
    		finish();
        }

    }
    
    /**
     * Runs after a 200 reply to either op. After registering it shows a toast, then opens the
     * nickname screen, or returns to EditCommentActivity when that was the caller; after logging
     * in it returns to EditCommentActivity or Sphinx, and starts nothing for the comment list.
     * From page_browser neither branch starts anything, and every path ends in finish.
     */
    private void onLoginSuccess(){
        if (registerMode) {
            showToast(R.string.login_success);
            if (sourceViewId != R.id.page_browser) {
                if(sourceViewId != R.id.page_edit_comment){
                    Intent intent = new Intent(this, UserUpdateNickNameActivity.class);
                    startActivityForResult(intent, 0);
                }else{
                    Intent intent = new Intent(this, EditCommentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } else {
            if (sourceViewId != R.id.page_browser) {
                if(sourceViewId == R.id.page_edit_comment){
                    Intent intent = new Intent(this, EditCommentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if(sourceViewId != R.id.page_comment_list){
                    Intent intent = new Intent(this, Sphinx.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        finish();
    }
    
    /**
     * Shared by the 400 reply to both register-tab ops.
     */
    private void showBadRequestDialog(){
        DialogUtil.showConfirmDialog(this, getString(R.string.error),
                getString(R.string.bad_request_dialog), getString(R.string.ensure),
                null, new LoginAttemptListener(this));
    }

    /**
     * Calls super first, then caches every view. The casts expect the layout to use
     * ExtValidationEditText and CountDownButton at those ids; any other type throws
     * ClassCastException here.
     */
    @Override
    protected final void initViews() {
        super.initViews();

        loginForm = (ScrollView) findViewById(R.id.login_form);
        registerForm = (ScrollView) findViewById(R.id.register_form);

        phoneEdit = (ExtValidationEditText) findViewById(R.id.register_phone);
        captchaEdit = (EditText) findViewById(R.id.register_captcha);
        sendCodeButton = (CountDownButton) findViewById(R.id.register_captcha_btn);
        passwordEdit = (ExtValidationEditText) findViewById(R.id.register_password);
        confirmPasswordEdit = (ExtValidationEditText) findViewById(R.id.register_confirm_password);
        registerButton = (Button) findViewById(R.id.register_button);

        loginPhoneEdit = (ExtValidationEditText) findViewById(R.id.login_phone);
        loginPasswordEdit = (ExtValidationEditText) findViewById(R.id.login_password);
        forgotPasswordText = (TextView) findViewById(R.id.login_forget_password);
        loginButton = (Button) findViewById(R.id.login_button);

        loginTab = (Button) findViewById(R.id.login_tab);
        registerTab = (Button) findViewById(R.id.register_tab);
    }

    public final void focusInput() {
        if (registerMode) {
            phoneEdit.requestFocus();
        } else {
            loginPhoneEdit.requestFocus();
        }
    }

    /**
     * Every clickable view routes to onClick, which dispatches on view id; this must run after
     * initViews, because until then these fields are null.
     */
    @Override
    protected final void initListeners() {
        leftButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        loginTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
    }

    /**
     * Reads the op sent with the request and branches on the current tab first, so a reply for the
     * other tab's op falls through unhandled, as do response codes without a case. Success replies
     * are cast to the response type that op returns.
     */
    @Override
    protected final void handleResponse(ApiRequest request) {
        String op = request.getParameter("op");
        if (registerMode) {
            if ("bc".equals(op)) {
                switch (request.getResponse().getResponseCode()) {
                    case 200:
                        DialogMessageResponse response = (DialogMessageResponse) request.getResponse();
                        // An optional server message is shown before the toast; an empty one is
                        // skipped.
                        if (!TextUtils.isEmpty(response.getDialogMessage())) {
                            DialogUtil.showMessage(this, response.getDialogMessage());
                        }
                        showToast(R.string.send_validation_code);
                        break;
                    case 400:
                        showBadRequestDialog();
                        break;
                    case 503:
                        DialogUtil.showConfirmDialog(this, getString(R.string.error), getString(R.string.call_limit_reach_dialog),
                                getString(R.string.ensure), null, new CountDownResetListener(this));
                        break;
                    default:
                        break;
                }
            } else if ("cr".equals(op)) {
                switch (request.getResponse().getResponseCode()) {
                    case 200:
                        SessionInfo sessionInfo = (SessionInfo) request.getResponse();
                        // The session is saved before routing, and the trimmed register phone is
                        // stored under prefs_phonenum, which onCreate reads back to prefill the
                        // login field.
                        AppState.saveSession(activity, sessionInfo);
                        Preferences.putString(this, "prefs_phonenum", phoneEdit.getText().toString().trim());
                        onLoginSuccess();
                        break;
                    case 400:
                        showBadRequestDialog();
                        break;
                    case 402:
                        DialogUtil.showConfirmDialog(this, getString(R.string.error), getString(R.string.error_validation_code),
                                getString(R.string.ensure), null, new PasswordFocusListener(this));
                        break;
                    default:
                        break;
                }
            }

        } else {
            if ("li".equals(op)) {
                switch (request.getResponse().getResponseCode()) {
                    case 200:
                        SessionInfo sessionInfo = (SessionInfo) request.getResponse();
                        AppState.saveSession(activity, sessionInfo);
                        // Stores the login phone under the same key, so the next launch prefills
                        // it.
                        Preferences.putString(this, "prefs_phonenum", loginPhoneEdit.getText().toString().trim());
                        onLoginSuccess();
                        break;
                    case 403:
                        DialogUtil.showConfirmDialog(this, getString(R.string.error), getString(R.string.account_restriction),
                                getString(R.string.ensure), null, new UsernameRestoreListener(this));
                        break;
                    case 404: {
                        // The wrong-password dialog takes its activity and strings from the
                        // ActivityHolder, and ClearFieldListener receives that holder together
                        // with the login password field.
                        ActivityHolder holder = new ActivityHolder(this);
                        ExtValidationEditText passwordField = this.loginPasswordEdit;
                        DialogUtil.showConfirmDialog(holder.activity, holder.activity.getString(R.string.error),
                                holder.activity.getString(R.string.wrong_password),
                                holder.activity.getString(R.string.ensure), null, new ClearFieldListener(holder, passwordField));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stops the countdown only on the register tab; finish stops it on either tab.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        if (registerMode) {
            sendCodeButton.stopCountdown(getString(R.string.resend));
        }
    }

    /**
     * Stops after super.finish, so any path that calls finish, including onLoginSuccess and most
     * of returnFromLogin, also posts the resend label to the send-code button.
     */
    @Override
    public void finish() {
        super.finish();
        sendCodeButton.stopCountdown(getString(R.string.resend));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on request code 1 with RESULT_OK while on the login tab; a non-empty
        // prefs_phonenum extra fills the login phone and moves focus to the password.
        if (!registerMode && requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("prefs_phonenum"))) {
                String returnPhoneNumber = data.getStringExtra("prefs_phonenum");
                fillPhoneNumber(returnPhoneNumber);
                if (!TextUtils.isEmpty(returnPhoneNumber)) {
                    loginPasswordEdit.requestFocus();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Every click first logs logTag plus a suffix, so the event name follows the current tab,
        // e.g. "EA" + "AA" gives "EAAA" on the login tab.
        switch (view.getId()) {
            case R.id.left_btn:
                statsManager.logArgs(logTag + "ZA");
                focusInput();
                returnFromLogin();
                break;
            case R.id.login_button:
                statsManager.logArgs(logTag + "AA");
                // The validator supplies the first invalid field. Its errorMessage is shown and no
                // request is sent.
                if (!validator.validate()) {
                    ExtValidationEditText field = validator.getInvalidField();
                    DialogUtil
                            .showConfirmDialog(this, getString(R.string.error), field.errorMessage, getString(R.string.ensure),
                                    null, new LoginErrorRetryListener(this, field));
                } else {
                    // Phone and password are trimmed; the password goes out only through
                    // DialogUtil.encodePassword.
                    ApiRequest loginRequest = new ApiRequest(this);
                    String loginPhoneNumber = loginPhoneEdit.getText().toString().trim();
                    String loginPassword = loginPasswordEdit.getText().toString().trim();
                    loginRequest.addParameter("op", "li");
                    loginRequest.addParameter("tel", loginPhoneNumber);
                    loginRequest.addParameter("pwd", DialogUtil.encodePassword(loginPassword));
                    executeRequest(loginRequest);
                }
                break;
            case R.id.register_button:
                statsManager.logArgs(logTag + "AB");
                // Invalid input shows the first bad field's errorMessage through showFieldError
                // and sends nothing.
                if (!validator.validate()) {
                    showFieldError(validator.getInvalidField());
                } else {
                    ApiRequest registRequest = new ApiRequest(this);
                    String registerPhoneNumber = phoneEdit.getText().toString().trim();
                    String password = passwordEdit.getText().toString().trim();
                    String captcha = captchaEdit.getText().toString().trim();
                    // The register request adds the trimmed code as vc to the same tel and encoded
                    // pwd fields the login request uses.
                    registRequest.addParameter("op", "cr");
                    registRequest.addParameter("tel", registerPhoneNumber);
                    registRequest.addParameter("pwd", DialogUtil.encodePassword(password));
                    registRequest.addParameter("vc", captcha);
                    executeRequest(registRequest);
                }
                break;
            case R.id.register_captcha_btn:
                statsManager.logArgs(logTag + "AD");
                // Only the phone field is checked here, not the whole validator. The countdown
                // starts before the request goes out, so the button is already disabled while
                // waiting; a 503 reply is handled through CountDownResetListener.
                if (!phoneEdit.isValid()) {
                    showFieldError(phoneEdit);
                } else {
                    sendCodeButton.startCountdown();

                    ApiRequest request = new ApiRequest(this);
                    String registerPhoneNumber = phoneEdit.getText().toString().trim();
                    request.addParameter("op", "bc");
                    request.addParameter("tel", registerPhoneNumber);
                    executeRequest(request);
                }
                break;
            case R.id.login_forget_password:
                statsManager.logArgs(logTag + "AC");
                Intent intent = new Intent(this, UserResetPasswordActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.login_tab:
                // A click on the tab already shown does nothing. The log uses logTag before
                // switchTab changes it, so it carries the prefix of the tab being left.
                if (registerMode) {
                    statsManager.logArgs(logTag + "BA");
                    switchTab(true);
                }
                break;
            case R.id.register_tab:
                if (!registerMode) {
                    statsManager.logArgs(logTag + "BA");
                    switchTab(false);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityId is set before the layout is inflated; initViews must precede initListeners
        // and switchTab(true), which touch the cached views. The login tab is shown first and
        // prefilled with the stored phone, falling back to an empty value that fillPhoneNumber
        // ignores.
        this.activityId = R.id.page_user_login_regist;
        setContentView(R.layout.user_login_regist);
        initViews();
        initListeners();
        switchTab(true);
        fillPhoneNumber(Preferences.getString(activity, "prefs_phonenum", ""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the login tab Back is consumed and routed through returnFromLogin instead of the
        // default close; on the register tab it goes to super.
        if (!registerMode && keyCode == KeyEvent.KEYCODE_BACK) {
            statsManager.logArgs("ZA");
            returnFromLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the login tab, when the activity that started this screen for result is another
        // UserLoginRegistActivity, the phone passed in the intent extra prefills the login field.
        if (!registerMode && UserLoginRegistActivity.class.getName().equals(getCallingActivity().getClassName())) {
            String phoneNumber = getIntent().getStringExtra("prefs_phonenum");
            if (!TextUtils.isEmpty(phoneNumber)) {
                fillPhoneNumber(phoneNumber);
            }
        }
    }
}
