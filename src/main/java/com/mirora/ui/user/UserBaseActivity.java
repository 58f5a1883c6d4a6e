package com.mirora.ui.user;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;

/**
 * Base of the account screens (login, register, reset password, nickname, phone, password). The
 * screen that opens one names in the intent where to go afterwards; going back to Sphinx passes
 * those ids on, so Sphinx returns to the target page when the user is logged in and to the
 * fallback page when not. Each screen acts on the answers of its requests in handleResponse.
 */
public abstract class UserBaseActivity extends BaseActivity {

    /** EXTRA_SOURCE_VIEW_ID of the intent, or page_none. */
    public int sourceViewId;

    /** EXTRA_TARGET_VIEW_ID of the intent, or page_none. */
    public int targetViewId;

    /** EXTRA_FALLBACK_VIEW_ID of the intent, or page_none. */
    public int fallbackViewId;

    /** Checks the screen's ExtValidationEditText fields; made by initViews. */
    FormValidator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceViewId = intent.getIntExtra(EXTRA_SOURCE_VIEW_ID, R.id.page_none);
        targetViewId = intent.getIntExtra(EXTRA_TARGET_VIEW_ID, R.id.page_none);
        fallbackViewId = intent.getIntExtra(EXTRA_FALLBACK_VIEW_ID, R.id.page_none);
    }

    /**
     * Also collects the fields of the whole content view for the validator, so it must run after
     * setContentView.
     */
    @Override
    protected void initViews() {
        super.initViews();
        validator = new FormValidator(this, (ViewGroup) findViewById(android.R.id.content));
    }

    /**
     * The answer of one of the screen's requests ("op" tells which), after the session check.
     */
    protected abstract void handleResponse(ApiRequest request);

    /**
     * A session error gets the common login dialog; otherwise an answer goes to handleResponse,
     * and a request that got none shows the network error.
     */
    @Override
    public void onTaskFinished(ShareTask task) {
        super.onTaskFinished(task);
        ResponseData responseData = task.getFirstItem();
        if (!handleResponseError(responseData, this, fromUserHome, activityId, targetViewId, fallbackViewId, errorListener)) {
            if (responseData.getResponse() != null) {
                handleResponse((ApiRequest) responseData);
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    final void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null && Sphinx.class.getName().equals(component.getClassName())
                && targetViewId != R.id.page_none && fallbackViewId != R.id.page_none) {
            intent.putExtra(EXTRA_TARGET_VIEW_ID, targetViewId);
            intent.putExtra(EXTRA_FALLBACK_VIEW_ID, fallbackViewId);
        }
        super.startActivity(intent);
    }
}
