/*
 * This click handler logs the fragment's statsTag with "ZA" appended and then calls the fragment's
 * leavePage.
 */
package com.mirora.ui.user;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {

    final UserCenterFragment owner;

    ConfirmClickListener(UserCenterFragment userCenterFragment) {
        owner = userCenterFragment;
    }

    @Override
    public final void onClick(View paramView) {
        owner.stats.logArgs(owner.statsTag + "ZA");
        owner.leavePage();
    }

}
