package com.mirora.ui.poi;

/**
 * Loads more once the list starts at the top and nearly all of it fits on screen.
 */
final class LoadMoreRunnable implements Runnable {

    final CommentListActivity activity;
    
    LoadMoreRunnable(CommentListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // When the list starts at the top and nearly all of it is visible, click the footer
        if (activity.listView.getLastVisiblePosition() >= activity.listView.getCount() - 2 && 
            activity.listView.getFirstVisiblePosition() == 0) {
        	activity.listView.getFooterView().performClick();
        }
    }
}
