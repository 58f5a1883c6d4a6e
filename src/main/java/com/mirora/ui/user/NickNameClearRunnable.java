package com.mirora.ui.user;

import android.text.TextUtils;

final class NickNameClearRunnable implements Runnable {
    final NickNameTextWatcher owner;

    NickNameClearRunnable(NickNameTextWatcher nicknametextwatcher) {
        owner = nicknametextwatcher;
    }

    @Override
    public final void run() {
        // The clear icon is VISIBLE (0) only while there is text; empty text makes it GONE (8).
        if (!TextUtils.isEmpty(owner.activity.nickNameEdit.getText())) {
            owner.activity.clearIcon.setVisibility(0);
        } else {
            owner.activity.clearIcon.setVisibility(8);
        }
    }
}
