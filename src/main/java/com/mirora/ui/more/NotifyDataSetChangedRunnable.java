/*
 * Notifies the app list adapter that its data changed, so the visible rows are bound again.
 */
package com.mirora.ui.more;

final class NotifyDataSetChangedRunnable implements Runnable {
    
    AppRecommendActivity activity;
    
    NotifyDataSetChangedRunnable(AppRecommendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.adapter.notifyDataSetChanged();
    }
    
}
