/*
 * Focuses the old-password field, then calls the activity's showLoading on it, in that order.
 */
package com.mirora.ui.user;

final class PasswordFocusRunnable implements Runnable {
    final UserUpdatePasswordActivity activity;

    PasswordFocusRunnable(UserUpdatePasswordActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        activity.oldPasswordEdit.requestFocus();
        activity.showLoading(activity.oldPasswordEdit);
    }
}
