/*
 * Posts the activity's postRunnable to its handler, removing any pending copy first so that only
 * one stays queued.
 */
package com.mirora.ui.poi;

final class DishPostRunnable implements Runnable {

    final DishActivity activity;
    
    DishPostRunnable(DishActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.handler.removeCallbacks(activity.postRunnable);
        activity.handler.post(activity.postRunnable);
    }

}
