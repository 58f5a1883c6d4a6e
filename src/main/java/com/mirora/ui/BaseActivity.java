package com.mirora.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.app.TKActivity;

/**
 * Base of the screens that Sphinx opens as activities. Every such screen has the title bar of
 * R.layout.title: a back button on the left, a title, a right button and a line under them.
 * Logging goes through TKActivity's statsManager under logTag.
 */
public class BaseActivity extends TKActivity {

    /** int: the page or screen that opened this one. */
    public static final String EXTRA_SOURCE_VIEW_ID = "extra_source_view_id";

    /** int: the page to go back to once the user is logged in. */
    public static final String EXTRA_TARGET_VIEW_ID = "extra_target_view_id";

    /** int: the page to go back to when the user is not logged in. */
    public static final String EXTRA_FALLBACK_VIEW_ID = "extra_fallback_view_id";

    /** boolean: the user centre page is in Sphinx's page stack. Sphinx puts it on every intent. */
    public static final String EXTRA_FROM_USER_HOME = "extra_from_user_home";

    /** boolean: the login screen is opened again because the session ended. */
    public static final String EXTRA_RELOGIN = "extra_relogin";

    /** The base context, as pages have it. */
    public Context context;

    /** The page id of this screen; subclasses set it in onCreate. */
    public int activityId;

    /** Read from EXTRA_FROM_USER_HOME; passed as the login flag of the session checks. */
    public boolean fromUserHome;

    /**
     * Set when a session check sent the user to log in; a screen that finds it set when it comes
     * back clears it and sends its last requests (pendingItems) again.
     */
    public boolean pendingRelogin;

    /** Given to the session checks: a click on the login dialog that is not "log in". */
    public DialogInterface.OnClickListener errorListener = new BaseActivityDialogClickListener(this);

    public TextView titleView;

    public Button leftButton;

    public Button rightButton;

    /** The line under the title bar. */
    public View bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getBaseContext();
        fromUserHome = intent.getBooleanExtra(EXTRA_FROM_USER_HOME, false);
    }

    /**
     * Finds the title bar's views; subclasses call it after setContentView and then find their
     * own.
     */
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.title_view);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        bottomView = findViewById(R.id.title_bottom_view);
    }

    /**
     * The back button logs logTag + "ZA" and closes the screen.
     */
    protected void initListeners() {
        leftButton.setOnClickListener(new BaseActivityBackClickListener(this));
    }

    /**
     * The user turned down logging in: the screen cannot do its work, so it closes.
     */
    final void handleDialogClick() {
        finish();
    }
}
