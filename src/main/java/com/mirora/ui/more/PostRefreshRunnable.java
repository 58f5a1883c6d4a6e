/*
 * Posts the activity's emptyRunnable on its handler after removing any pending copy. Repeated
 * calls therefore leave at most one run queued.
 */
package com.mirora.ui.more;

final class PostRefreshRunnable implements Runnable {
    
    AppRecommendActivity activity;
    
    PostRefreshRunnable(AppRecommendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.removeCallbacks(activity.emptyRunnable);
        activity.handler.post(activity.emptyRunnable);
    }
    
}
