package com.mirora.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;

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

    /** This screen, as pages have it. */
    public Activity context;

    /** The page id of this screen; subclasses set it in onCreate. */
    public int activityId;

    /** Read from EXTRA_FROM_USER_HOME; passed as the login flag of the session checks. */
    public boolean fromUserHome;

    /**
     * Set when a session check sent the user to log in; checkPendingRequests acts on it when the
     * screen comes back.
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
        context = this;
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

    @Override
    protected void onResume() {
        super.onResume();
        checkPendingRequests();
    }

    /**
     * Back from a login that a session check asked for (pendingRelogin set): clears the flag and
     * sends the last requests (pendingItems) again with their answers dropped. Returns whether the
     * flag was set. A screen that resends otherwise overrides it.
     */
    protected boolean checkPendingRequests() {
        boolean pending = pendingRelogin;
        pendingRelogin = false;
        if (pending && pendingItems != null) {
            for (int i = 0, size = pendingItems.size(); i < size; i++) {
                ((ResponseData) pendingItems.get(i)).setResponse((FilterData) null);
            }
            executeTasksWithFlag(pendingItems, true);
        }
        return pending;
    }

    /**
     * The user turned down logging in: the screen cannot do its work, so it closes.
     */
    final void handleDialogClick() {
        finish();
    }
}
