/*
 * Nickname button handler: logs statsTag with its suffix and opens UserUpdateNickNameActivity
 * through the activity's openPage under the page_user_update_nick_name id.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

import com.mirora.R;

final class NicknameClickListener
    implements android.view.View.OnClickListener
{

    NicknameClickListener(UserCenterFragment usercenterfragment)
    {
        fragment = usercenterfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.stats.logArgs((new StringBuilder()).append(fragment.statsTag).append("BC").toString());
        // Unlike the phone and password handlers, no source, target or fallback extras are added
        // to this intent.
        Intent intent = new Intent(fragment.activity, com.mirora.ui.user.UserUpdateNickNameActivity.class);
        fragment.activity.openPage(R.id.page_user_update_nick_name, intent);
    }

    final UserCenterFragment fragment;
}
