/*
 * Click handler that logs the fragment's statsTag with a fixed suffix, then calls leavePage to
 * move to the more page.
 */
package com.mirora.ui.user;

import android.view.View;

final class ExitClickListener
    implements android.view.View.OnClickListener
{

    ExitClickListener(UserCenterFragment usercenterfragment)
    {
        fragment = usercenterfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.stats.logArgs((new StringBuilder()).append(fragment.statsTag).append("ZA").toString());
        fragment.leavePage();
    }

    final UserCenterFragment fragment;
}
