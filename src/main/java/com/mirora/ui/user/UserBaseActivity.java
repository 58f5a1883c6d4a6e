package com.mirora.ui.user;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.mirora.Sphinx;
import com.mirora.ui.BaseActivity;

/**
 * Base of the account screens (login, register, reset password, nickname, phone, password). The
 * screen that opens one names in the intent where to go afterwards; going back to Sphinx passes
 * those ids on, so Sphinx returns to the target page when the user is logged in and to the
 * fallback page when not.
 */
public class UserBaseActivity extends BaseActivity {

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
        sourceViewId = intent.getIntExtra(EXTRA_SOURCE_VIEW_ID, 2131099666);
        targetViewId = intent.getIntExtra(EXTRA_TARGET_VIEW_ID, 2131099666);
        fallbackViewId = intent.getIntExtra(EXTRA_FALLBACK_VIEW_ID, 2131099666);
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

    @Override
    public void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null && Sphinx.class.getName().equals(component.getClassName())
                && targetViewId != 2131099666 && fallbackViewId != 2131099666) {
            intent.putExtra(EXTRA_TARGET_VIEW_ID, targetViewId);
            intent.putExtra(EXTRA_FALLBACK_VIEW_ID, fallbackViewId);
        }
        super.startActivity(intent);
    }
}
