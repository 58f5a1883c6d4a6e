/*
 * Scrolls the POI list back to its first row with no offset; it is posted after a first-page
 * result.
 */
package com.mirora.ui.poi;

final class ScrollToTopTask implements Runnable {

    final PoiListFragment owner;

    ScrollToTopTask(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listView.setSelectionFromTop(0, 0);
    }
}
