/*
 * Logout button handler: logs statsTag with its suffix, then shows a confirmation dialog whose
 * title and message come from the logout string resources.
 */
package com.mirora.ui.user;

import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class LogoutClickListener
    implements android.view.View.OnClickListener
{

    LogoutClickListener(UserCenterFragment usercenterfragment)
    {
        fragment = usercenterfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.stats.logArgs((new StringBuilder()).append(fragment.statsTag).append("BE").toString());
        // A ValidationRetryListener built from this listener receives the dialog's clicks; no
        // request is sent from this method.
        DialogUtil.showConfirmDialog(fragment.activity, fragment.context.getString(R.string.logout_title), fragment.context.getString(R.string.logout_confirm), fragment.activity.getString(R.string.btn_confirm), null, new ValidationRetryListener(this));
    }

    final UserCenterFragment fragment;
}
