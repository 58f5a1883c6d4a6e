/*
 * Phone button handler: logs statsTag with its suffix, builds an intent for
 * UserUpdatePhoneActivity and opens it through the activity's openPage as page_user_update_phone.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

import com.mirora.R;

final class PhoneClickListener
    implements android.view.View.OnClickListener
{

    PhoneClickListener(UserCenterFragment usercenterfragment)
    {
        fragment = usercenterfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.stats.logArgs((new StringBuilder()).append(fragment.statsTag).append("BB").toString());
        Intent intent = new Intent(fragment.activity, com.mirora.ui.user.UserUpdatePhoneActivity.class);
        // Same extras as the password handler: this fragment's id as both source and target, and
        // page_more as the fallback id.
        intent.putExtra(com.mirora.ui.user.UserBaseActivity.EXTRA_SOURCE_VIEW_ID, fragment.getId());
        intent.putExtra(com.mirora.ui.user.UserBaseActivity.EXTRA_TARGET_VIEW_ID, fragment.getId());
        intent.putExtra(com.mirora.ui.user.UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, R.id.page_more);
        fragment.activity.openPage(R.id.page_user_update_phone, intent);
    }

    final UserCenterFragment fragment;
}
