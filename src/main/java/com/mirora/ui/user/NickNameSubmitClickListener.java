/*
 * This click handler for the nickname screen's left button logs the activity's logTag plus "ZA".
 * It then leaves through navigateBack, the same method the back key calls.
 */
package com.mirora.ui.user;

import android.view.View;

final class NickNameSubmitClickListener implements View.OnClickListener {
    final UserUpdateNickNameActivity activity;

    NickNameSubmitClickListener(UserUpdateNickNameActivity userupdatenicknameactivity) {
        activity = userupdatenicknameactivity;
    }

    public final void onClick(View paramView) {
        activity.statsManager.logArgs(activity.logTag + "ZA");
        activity.navigateBack();
    }
}
