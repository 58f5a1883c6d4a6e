/*
 * Wraps a UserBaseActivity reference so listeners such as ClearFieldListener can reach it.
 */
package com.mirora.ui.user;

public final class ActivityHolder
{

    public ActivityHolder(UserBaseActivity userbaseactivity)
    {
        activity = userbaseactivity;
    }

    final UserBaseActivity activity;
}
