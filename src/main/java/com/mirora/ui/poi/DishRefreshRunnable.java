/*
 * Posts the activity's refreshRunnable to its handler, removing any pending copy first so that
 * only one stays queued.
 */
package com.mirora.ui.poi;

final class DishRefreshRunnable implements Runnable {

    final DishActivity activity;
    
    DishRefreshRunnable(DishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.removeCallbacks(activity.refreshRunnable);
        activity.handler.post(activity.refreshRunnable);
    }
    
}
