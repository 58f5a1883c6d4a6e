/*
 * Removes the drawable from the activity's background view, but skips this when the activity is
 * finishing or the view carries a non-null tag.
 */
package com.mirora.ui.poi;

final class DishBackgroundClearRunnable implements Runnable {
    
    final DishActivity activity;
    
    DishBackgroundClearRunnable(DishActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.backgroundView.getTag() == null) {
            activity.backgroundView.setBackgroundDrawable(null);
        }
    }
};
