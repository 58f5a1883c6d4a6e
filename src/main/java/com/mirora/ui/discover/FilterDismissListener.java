/*
 * Logs a stats event under the fragment's current tag when the filter popup closes.
 */
package com.mirora.ui.discover;

import android.widget.PopupWindow;

final class FilterDismissListener implements PopupWindow.OnDismissListener {
    final DiscoverFragment owner;

    FilterDismissListener(DiscoverFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onDismiss() {
        owner.stats.logArgs(owner.statsTag + "ZCZE");
    }
}
