/*
 * This screen changes the nickname. NickNameTextWatcher enables or disables the submit button and
 * shows or hides the clear icon depending on whether the trimmed text is empty, and it warns when
 * the text passes maxLength. The save listener validates the name and sends "un". handleResponse
 * stores the name locally on 200 and shows a session-expired dialog on 401. The left button, the
 * back key, and a missing saved account all leave through navigateBack, which chooses where to go
 * from sourceViewId, targetViewId and fromUserHome.
 */
package com.mirora.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.ApiRequest;
import com.mirora.model.UserAccount;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DialogUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class UserUpdateNickNameActivity extends UserBaseActivity {

    ExtValidationEditText nickNameEdit;
    ImageView clearIcon;
    private Button submitButton;
    /**
     * This is the limit in trimmed characters and also the format argument of the warning text.
     * The check is strictly greater-than, so 20 characters pass and 21 show the warning built with
     * 20.
     */
    private final int maxLength = 20;

    /**
     * Coming from the browser page, it only finishes. With fromUserHome set and no
     * AppState.userSettings, it opens Sphinx with CLEAR_TOP and does not call finish. Otherwise it
     * goes back to the comment editor, opens Sphinx, or opens nothing for the comment list, and
     * then finishes.
     */
    final void navigateBack() {
        if (sourceViewId == R.id.page_browser) {
            finish();
        } else if (fromUserHome && AppState.userSettings == null) {
            Intent intent = new Intent(activity, Sphinx.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // When the source is the comment editor and the target is the editor too, RESULT_OK is
            // set for the caller. For any other target, the editor is brought forward with
            // CLEAR_TOP.
            if (sourceViewId == R.id.page_edit_comment) {
                if (targetViewId == R.id.page_edit_comment) {
                    setResult(Activity.RESULT_OK);
                } else {
                    Intent intent = new Intent(this, EditCommentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else if (sourceViewId != R.id.page_comment_list) {
                Intent intent = new Intent(this, Sphinx.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Setting empty text fires NickNameTextWatcher, which then disables submit and hides this
     * icon.
     */
    private static class NickNameClearClickListener implements View.OnClickListener {

        private final UserUpdateNickNameActivity activity;

        NickNameClearClickListener(UserUpdateNickNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.nickNameEdit.setText("");
        }
    }

    /**
     * This is a static nested class, so it reaches the activity's private submitButton and
     * maxLength through the explicit reference it holds.
     */
    private static class NickNameTextWatcher implements TextWatcher {

        private final UserUpdateNickNameActivity activity;

        NickNameTextWatcher(UserUpdateNickNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable paramEditable) {
            Button button = activity.submitButton;
            // Whitespace-only text counts as empty. For example, "   " trims to "", so submit
            // turns gray and disabled and the clear icon is hidden.
            String nickName = paramEditable.toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                button.setTextColor(android.graphics.Color.GRAY);
                button.setEnabled(false);
                activity.clearIcon.setVisibility(View.GONE);
            } else {
                button.setTextColor(android.graphics.Color.WHITE);
                button.setEnabled(true);
                activity.clearIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence, int start,
                int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence paramCharSequence, int start,
                int before, int count) {
            // This runs on every edit. Each change made while the trimmed length is over the limit
            // calls showConfirmDialog again, and the watcher itself never shortens the text.
            if (TextUtils.getTrimmedLength(paramCharSequence) > activity.maxLength) {
                NickNameDialogListener listener = new NickNameDialogListener(activity);
                DialogUtil.showConfirmDialog(activity, activity.getString(R.string.notice_title), String.format(activity.getString(R.string.error_nick_name_waring),activity.maxLength), activity.getString(R.string.ensure), null, listener);
            }
        }
    }

    /**
     * The save handler logs logTag plus "ZB". It then either shows the field's error dialog or
     * sends the name through getUserSettings.
     */
    private static class NickNameSaveListener implements View.OnClickListener {
        private final UserUpdateNickNameActivity activity;

        NickNameSaveListener(UserUpdateNickNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.statsManager.logArgs(activity.logTag + "ZB");
            if (!activity.nickNameEdit.isValid()) {
                activity.showErrorMsg(activity.nickNameEdit);
            } else {
                activity.getUserSettings();
            }
        }
    }

    /**
     * Unlike the password screens' error listeners, this one never clears text. It selects the
     * whole name so that typing replaces it.
     */
    private static class NickNameFieldErrorListener implements DialogInterface.OnClickListener {
        private final UserUpdateNickNameActivity activity;
        private final ExtValidationEditText edit;

        NickNameFieldErrorListener(UserUpdateNickNameActivity activity, ExtValidationEditText edit) {
            this.activity = activity;
            this.edit = edit;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                edit.selectAll();
                edit.requestFocus();
                activity.showLoading(edit);
            }
        }
    }

    /**
     * This listener is shared by the over-length warning and the session-expired dialog.
     * Confirming either one only passes the name field to showLoading.
     */
    private static class NickNameDialogListener implements DialogInterface.OnClickListener {
        private final UserUpdateNickNameActivity activity;

        NickNameDialogListener(UserUpdateNickNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.showLoading(activity.nickNameEdit);
            }
        }
    }

    /**
     * Shows the field's error message; confirming it selects the name for retyping.
     */
    final void showErrorMsg(ExtValidationEditText edit) {
        DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), edit.errorMessage,
                getString(R.string.ensure), null,
                new NickNameFieldErrorListener(this, edit));
    }

    /**
     * Sends the new name ("un").
     */
    final void getUserSettings() {
        ApiRequest request = new ApiRequest(this);
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into plus signs. For example, "a b" is sent as "a+b".
        String value = URLEncoder.encode(nickNameEdit.getText().toString().trim());
        // With a null or empty session id, the request is built but never executed, and the screen
        // stays as it is.
        if (!TextUtils.isEmpty(AppState.sessionId)) {
            request.addParameter("op", "un");
            request.addParameter("nick", value);
            request.addParameter("sessionid", AppState.sessionId);
            executeRequest(request);
        }
    }

    final void showSessionExpiredDialog() {
        DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), getString(R.string.error_session_expired),
                getString(R.string.ensure), null, new NickNameDialogListener(this));
    }

    @Override
    protected final void initViews() {
        super.initViews();
        nickNameEdit = (ExtValidationEditText) findViewById(R.id.ext_validation_edit);
        clearIcon = (ImageView) findViewById(R.id.clear_icon);
        submitButton = ((Button) findViewById(R.id.submit));
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        // leftButton may be missing, so its listener is attached only when the view exists.
        if (leftButton != null) {
            leftButton.setOnClickListener(new NickNameSubmitClickListener(this));
        }
        submitButton.setOnClickListener(new NickNameSaveListener(this));
        // The watcher is attached before onCreate puts the saved name into the field, so that
        // setText fires it and sets the button and icon state.
        nickNameEdit.addTextChangedListener(new NickNameTextWatcher(this));
        clearIcon.setOnClickListener(new NickNameClearClickListener(this));
    }

    @Override
    protected final void handleResponse(ApiRequest request) {
        String op = request.getParameter("op");

        if ("un".equals(op)) {
            switch (request.getResponse().getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    // The account is reloaded from storage and given the same trimmed text that
                    // was sent before encoding. It is then saved and also stored in
                    // AppState.userSettings.
                    final UserAccount userSettings = UserAccount.load(this);
                    userSettings.setNickname(nickNameEdit.getText().toString().trim());
                    userSettings.save(this);
                    AppState.userSettings = userSettings;

                    // getCallingActivity names the activity that started this one for a result. A
                    // start from UserLoginRegistActivity gets the "set" toast, and any other
                    // caller gets the "update" toast.
                    if (UserLoginRegistActivity.class.getName().equals(getCallingActivity().getClassName())) {
                        showToast(R.string.account_set_nikename_succeed);
                    } else {
                        showToast(R.string.account_update_nikename_succeed);
                    }
                    // After success, the route follows navigateBack's last branch, except that the
                    // browser source is handled like the comment list. In every case the method
                    // ends in finish.
                    if (sourceViewId == R.id.page_edit_comment) {
                        if (targetViewId == R.id.page_edit_comment) {
                            setResult(Activity.RESULT_OK);
                        } else {
                            Intent intent = new Intent(this, EditCommentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else if (sourceViewId != R.id.page_browser && sourceViewId != R.id.page_comment_list) {
                        Intent intent = new Intent(this, Sphinx.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                    break;
                // 401 shows the session-expired dialog, and any other code is ignored.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    showSessionExpiredDialog();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With logTag "EE", saving logs "EEZB" and the left button logs "EEZA".
        logTag = "EE";
        activityId = R.id.page_user_update_nick_name;
        setContentView(R.layout.user_update_nickname);
        initViews();
        initListeners();
        // If no account is saved, the screen leaves at once through navigateBack. A nickname equal
        // to the default_nick_name string is not copied in, so the field starts empty.
        UserAccount settings = UserAccount.load(this);
        if (settings == null) {
            navigateBack();
        } else if (!TextUtils.equals(settings.getNickname(), getString(R.string.default_nick_name))) {
            nickNameEdit.setText(settings.getNickname());
            // This puts the cursor after the last character of the loaded name.
            nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
        rightButton.setVisibility(View.GONE);
        titleView.setText(getString(R.string.account_nick_name_title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key logs plain "ZA" with no logTag, while the left button logs logTag plus
            // "ZA".
            statsManager.logArgs("ZA");
            navigateBack();
            // Returning true consumes the key, so the default back handling does not also run.
            flag = true;
        } else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked again on every resume, so an account removed while the screen was in the
        // background makes it leave.
        if (UserAccount.load(this) == null) {
            navigateBack();
        }
    }

}
