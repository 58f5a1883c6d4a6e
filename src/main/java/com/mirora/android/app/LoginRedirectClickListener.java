/*
 * Handler for the single-button sign-in dialog used when handleResponseErrorWithFlag is called
 * with login true. Any button opens the login screen with the relogin extra set, the given id as
 * the source view, the user center page as the target and the more page as the fallback. The
 * result comes back under R.id.global_login.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.R;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.ui.user.UserLoginRegistActivity;

final class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    
    final Activity activity;
    
    final int extra;

    LoginRedirectClickListener(Activity activity, int extra) {
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent add = new Intent(activity, UserLoginRegistActivity.class);
        add.putExtra(BaseActivity.EXTRA_RELOGIN, true);
        add.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, extra);
        add.putExtra(UserBaseActivity.EXTRA_TARGET_VIEW_ID, R.id.page_user_center);
        add.putExtra(UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, R.id.page_more);
        activity.startActivityForResult(add, R.id.global_login);
    }
}
