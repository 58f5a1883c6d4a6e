/*
 * Passes each list refresh trigger to loadItems after logging a ZK stat. The flag goes through
 * unchanged: true pages after the first row, false before the last.
 */
package com.mirora.ui.user;

import com.mirora.widget.BooleanCallback;

final class LoadMoreListener implements BooleanCallback {
    final UserCommentsFragment fragment;

    LoadMoreListener(UserCommentsFragment userCommentsFragment) {
        fragment = userCommentsFragment;
    }

    @Override
    public final void onValueChanged(boolean isFooterAreaAutomaticTrigger) {
        fragment.stats.logArgs(fragment.statsTag + "ZK");
        fragment.loadItems(isFooterAreaAutomaticTrigger);
    }
}
