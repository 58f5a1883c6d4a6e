package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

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
        // Records statsTag + "BC". Unlike the phone and password listeners, no source, target or
        // fallback ids are passed.
        fragment.stats.logArgs((new StringBuilder()).append(fragment.statsTag).append("BC").toString());
        Intent intent = new Intent(fragment.activity, com.mirora.ui.user.UserUpdateNickNameActivity.class);
        fragment.activity.openPage(2131099720, intent);
    }

    final UserCenterFragment fragment;
}
