/*
 * Wraps a UserBaseFragment reference; every UserBaseFragment creates one for itself when
 * constructed.
 */
package com.mirora.ui.user;

public final class FragmentHolder
{

    public FragmentHolder(UserBaseFragment userbasefragment)
    {
        fragment = userbasefragment;
    }

    final UserBaseFragment fragment;
}
