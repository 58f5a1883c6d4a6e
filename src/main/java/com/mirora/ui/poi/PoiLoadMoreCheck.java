/*
 * Clicks the list footer when the first row is visible and the last visible row is within two rows
 * of the list's end.
 */
package com.mirora.ui.poi;

final class PoiLoadMoreCheck implements Runnable {

    final PoiListFragment owner;

    PoiLoadMoreCheck(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView.getLastVisiblePosition() >= owner.listView.getCount() - 2 && owner.listView.getFirstVisiblePosition() == 0) {
            owner.listView.getFooterView().performClick();
        }
    }
}
