/*
 * Removes any queued notifyRunnable before posting it again, so repeated calls lead to a single
 * adapter refresh.
 */
package com.mirora.ui.discover;

final class ReloadRunnable implements Runnable {
    final DiscoverFragment owner;

    ReloadRunnable(DiscoverFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.activity.getHandler().removeCallbacks(owner.notifyRunnable);
        owner.activity.getHandler().post(owner.notifyRunnable);
    }
}
