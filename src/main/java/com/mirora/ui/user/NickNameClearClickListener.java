/*
 * On click, logs a ZS stat, empties the nickname field and calls showLoading on it. The text
 * watcher's posted runnable then hides the clear icon.
 */
package com.mirora.ui.user;

import android.view.View;

final class NickNameClearClickListener implements View.OnClickListener {
    final UserUpdateNickNameActivity activity;

    NickNameClearClickListener(UserUpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "ZS");
        activity.nickNameEdit.setText("");
        activity.showLoading(activity.nickNameEdit);
    }
}
