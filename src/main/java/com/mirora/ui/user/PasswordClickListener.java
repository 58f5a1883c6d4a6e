/*
 * Password button handler: logs statsTag with its suffix, builds an intent for
 * UserUpdatePasswordActivity and opens it through the activity's openPage as
 * page_user_update_password.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

import com.mirora.R;

final class PasswordClickListener
    implements android.view.View.OnClickListener
{

    PasswordClickListener(UserCenterFragment usercenterfragment)
    {
        fragment = usercenterfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.stats.logArgs((new StringBuilder()).append(fragment.statsTag).append("BD").toString());
        Intent intent = new Intent(fragment.activity, com.mirora.ui.user.UserUpdatePasswordActivity.class);
        // Source and target both carry this fragment's id and the fallback carries page_more, so
        // the opened page receives this page's id twice and page_more's id as its fallback.
        intent.putExtra(com.mirora.ui.user.UserBaseActivity.EXTRA_SOURCE_VIEW_ID, fragment.getId());
        intent.putExtra(com.mirora.ui.user.UserBaseActivity.EXTRA_TARGET_VIEW_ID, fragment.getId());
        intent.putExtra(com.mirora.ui.user.UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, R.id.page_more);
        fragment.activity.openPage(R.id.page_user_update_password, intent);
    }

    final UserCenterFragment fragment;
}
