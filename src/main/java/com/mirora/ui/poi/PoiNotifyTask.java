/*
 * Tells the list's adapter that its data changed; PoiRefreshTask posts it.
 */
package com.mirora.ui.poi;

final class PoiNotifyTask implements Runnable {

    final PoiListFragment owner;

    PoiNotifyTask(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
