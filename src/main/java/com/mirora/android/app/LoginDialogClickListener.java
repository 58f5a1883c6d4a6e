/*
 * Button handler for the two-button sign-in dialog that TKActivity.handleResponseErrorWithFlag
 * shows when login is false: the positive button opens the login screen, and other buttons go to
 * the caller's listener if there is one.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.R;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.ui.user.UserLoginRegistActivity;

final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    
    final Activity activity;
    
    /**
     * The three ids come from the title, finish and action arguments of
     * handleResponseErrorWithFlag and become the source, target and fallback view ids of the login
     * intent.
     */
    final int firstExtra;
    
    final int secondExtra;
    
    final int thirdExtra;
    
    final DialogInterface.OnClickListener listener;

    LoginDialogClickListener(Activity activity, int firstExtra, int secondExtra, int thirdExtra, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
        this.thirdExtra = thirdExtra;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent add = new Intent(activity, UserLoginRegistActivity.class);
            add.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, firstExtra);
            add.putExtra(UserBaseActivity.EXTRA_TARGET_VIEW_ID, secondExtra);
            add.putExtra(UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, thirdExtra);
            // Request code R.id.global_login routes the login result back to this activity's
            // onActivityResult.
            activity.startActivityForResult(add, R.id.global_login);
        } else if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
