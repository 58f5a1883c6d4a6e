/*
 * Replaces any pending adapter notify with a fresh post, so a burst of refresh requests yields one
 * notifyDataSetChanged.
 */
package com.mirora.ui.poi;

final class PoiRefreshTask implements Runnable {

    final PoiListFragment owner;

    PoiRefreshTask(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.getHandler().removeCallbacks(owner.notifyTask);
        owner.activity.getHandler().post(owner.notifyTask);
    }
}
