/*
 * Lets the user edit text and share it to QZone, or log out of that account. On create it fills
 * the editor from an intent extra and sets the button label and status text from stored auth data
 * for the Tencent share key. The share button sends only when that data exists; otherwise it
 * registers this activity as the Tencent share callback. When onShareTarget later reports that
 * key, the labels are refreshed. The auth button always closes the screen, and it logs out first
 * if auth data exists.
 */
package com.mirora.share;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.android.app.ShareTargetCallback;
import com.mirora.cache.ActionLog;
import com.mirora.ui.BaseActivity;

/**
 * Screen for sharing text to QZone. Sending needs stored auth data for
 * "com_mirora_share_impl_TencentOpenShare".
 */
public class QZoneSendActivity extends BaseActivity implements View.OnClickListener, ShareTargetCallback {
    
    private TextView statusView;
    private Button authButton;
    private Button sendButton;
    private EditText contentEdit;

    private String shareContent = "";

    /**
     * Returns true only when stored auth data exists. In that case the button reads as logout and
     * the status shows the data's display text rendered as HTML. With prompt set and no data, this
     * activity is registered as the share callback.
     */
    private boolean updateAuthState(boolean prompt) {
        WeiboShareData authData = ShareHelper.getAuthData(QZoneSendActivity.this, "com_mirora_share_impl_TencentOpenShare");
        boolean isAuth = false;
        if (authData == null) {
            authButton.setText(R.string.share_auth_btn);
            statusView.setText(null);

            if (prompt) {
                setShareCallbackTencent(QZoneSendActivity.this);
            }
        } else {
            isAuth = true;
            authButton.setText(R.string.share_logout_btn);
            statusView.setText(Html.fromHtml(authData.getDisplayText()));
        }
        
        return isAuth;
    }
    
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The send button's window token is used because any view in this window identifies the
        // window to hide the keyboard from.
        imm.hideSoftInputFromWindow(this.sendButton.getWindowToken(), 0);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        
        statusView = (TextView) findViewById(R.id.status);
        authButton = (Button) findViewById(R.id.auth);
        sendButton = (Button) findViewById(R.id.share);
        contentEdit = (EditText) findViewById(R.id.content);
    }

    @Override
    public final void onShareTarget(String string) {
        // Reports for other share targets are ignored.
        if ("com_mirora_share_impl_TencentOpenShare".equals(string)) {
            updateAuthState(false);
        }
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        authButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auth: {
                // The refresh is done with prompt false, so pressing this button never registers
                // the callback. The inverted state is logged as the text "true" or "false".
                boolean unauthorized = !updateAuthState(false);
                statsManager.logArgs(logTag + "ZA", String.valueOf(unauthorized));

                this.hideKeyboard();
                // Without auth data there is nothing to log out of, so the screen just closes.
                if (unauthorized) {
                    finish();
                    break;
                }
                TKTencentOpenAPI.logout(this);
                
                Toast.makeText(this, R.string.share_account_done, Toast.LENGTH_LONG).show();
                finish();
                break;
            }
            case R.id.share: {
                statsManager.logArgs(logTag + "ZB");
                // With no auth data this only registers the callback, and nothing is sent.
                if (updateAuthState(true)) {
                    shareContent = contentEdit.getText().toString();
                    this.hideKeyboard();
                    // An empty or null text shows a toast and leaves the screen open for editing.
                    if (TextUtils.isEmpty(shareContent)) {
                        Toast.makeText(this, getString(R.string.share_content_empty), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    TKTencentOpenAPI.sendShare(this, shareContent, true, true);
                }
                break;
            }
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is set before any logging, so the log keys become, for example, "FEZA" and
        // "FEZB".
        logTag = "FE";
        statsManager = ActionLog.getInstance(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.share_qzone_send);

        // Views must be looked up before listeners are attached and before the auth state is
        // refreshed, because both use these fields.
        initViews();
        initListeners();
        initShareHelpers(true, true);

        shareContent = getIntent().getStringExtra("com.mirora.share.EXTRA_SHARE_CONTENT");
        contentEdit.setText(shareContent);
        contentEdit.requestFocus();
        // If no auth data is stored, the callback is registered as soon as the screen opens.
        updateAuthState(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
