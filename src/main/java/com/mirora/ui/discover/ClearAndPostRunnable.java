/*
 * Coalesces icon reloads: it drops any pending loadRunnable from the activity's handler and posts
 * it again, so several triggers before it runs cause one load.
 */
package com.mirora.ui.discover;

final class ClearAndPostRunnable implements Runnable {
    final DiscoverCategoryView owner;

    ClearAndPostRunnable(DiscoverCategoryView discoverCategoryView) {
        this.owner = discoverCategoryView;
    }

    public final void run() {
        this.owner.activity.getHandler().removeCallbacks(this.owner.loadRunnable);
        this.owner.activity.getHandler().post(this.owner.loadRunnable);
    }
}
