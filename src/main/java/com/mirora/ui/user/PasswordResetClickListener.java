/*
 * Logs an AC stat under the activity's log tag, then opens UserResetPasswordActivity with an
 * explicit intent carrying no extras.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

final class PasswordResetClickListener implements View.OnClickListener {
    final UserUpdatePasswordActivity activity;

    PasswordResetClickListener(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "AC");
        activity.startActivity(new Intent(activity, UserResetPasswordActivity.class));
    }
}
