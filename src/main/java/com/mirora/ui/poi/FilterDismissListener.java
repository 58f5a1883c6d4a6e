/*
 * Logs a stats event, prefixed with the list page's stats tag, each time the filter popup is
 * dismissed.
 */
package com.mirora.ui.poi;

import android.widget.PopupWindow;

final class FilterDismissListener implements PopupWindow.OnDismissListener {

    final PoiListFragment owner;

    FilterDismissListener(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.stats.logArgs(owner.statsTag+"ZCZE");
    }
}
