/*
 * This click handler on the user center logs the fragment's statsTag plus "BA". It then asks the
 * fragment's activity to open page_user_comments.
 */
package com.mirora.ui.user;

import android.view.View;

import com.mirora.R;

final class HelpClickListener implements View.OnClickListener {

    final UserCenterFragment owner;

    HelpClickListener(UserCenterFragment userCenterFragment) {
        owner = userCenterFragment;
    }

    @Override
    public final void onClick(View paramView) {
        owner.stats.logArgs(owner.statsTag + "BA");
        owner.activity.openPage(R.id.page_user_comments);
    }

}
