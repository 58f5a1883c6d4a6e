/*
 * Clicks the list footer when the list is at its top and its last visible row is within two of the
 * count, so a short list keeps loading.
 */
package com.mirora.ui.user;

final class AutoLoadRunnable implements Runnable {
    final UserCommentsFragment fragment;

    AutoLoadRunnable(UserCommentsFragment userCommentsFragment) {
        fragment = userCommentsFragment;
    }

    @Override
    public final void run() {
        if (fragment.listView.getLastVisiblePosition() >= fragment.listView.getCount() - 2 && fragment.listView.getFirstVisiblePosition() == 0) {
            fragment.listView.getFooterView().performClick();
        }
    }
}
