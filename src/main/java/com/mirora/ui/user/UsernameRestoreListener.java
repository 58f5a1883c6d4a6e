package com.mirora.ui.user;

import android.content.DialogInterface;
import android.text.TextUtils;

final class UsernameRestoreListener implements android.content.DialogInterface.OnClickListener {

    final UserLoginRegistActivity activity;

    UsernameRestoreListener(UserLoginRegistActivity userloginregistactivity) {
        activity = userloginregistactivity;
    }

    /**
     * Carries a phone number typed in login mode over to the register form, with the cursor at its
     * end, and switches to the register tab; a blank number is not carried over.
     */
    public final void onClick(DialogInterface paramDialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String phone = activity.loginPhoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                activity.phoneEdit.setText(phone);
                activity.phoneEdit.setSelection(phone.length());
            }
            activity.switchTab(false);
        }
    }
}
