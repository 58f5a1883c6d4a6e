package com.mirora.ui.user;

import android.text.TextUtils;
import android.view.View;

final class NickNameClearRunnable implements Runnable {
    final NickNameTextWatcher owner;

    NickNameClearRunnable(NickNameTextWatcher nicknametextwatcher) {
        owner = nicknametextwatcher;
    }

    @Override
    public final void run() {
        // The clear icon is VISIBLE only while there is text; empty text makes it GONE.
        if (!TextUtils.isEmpty(owner.activity.nickNameEdit.getText())) {
            owner.activity.clearIcon.setVisibility(View.VISIBLE);
        } else {
            owner.activity.clearIcon.setVisibility(View.GONE);
        }
    }
}
