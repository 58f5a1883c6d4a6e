/*
 * On the positive button, this handler calls UserCenterFragment.requestLogout with the fragment
 * stored in its LogoutClickListener. Any other button does nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class ValidationRetryListener implements DialogInterface.OnClickListener {

    final LogoutClickListener holder;

    ValidationRetryListener(LogoutClickListener logoutClickListener) {
        this.holder = logoutClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            UserCenterFragment.requestLogout(holder.fragment);
        }
    }

}
