package com.mirora.ui.common;

final class NotifyAdaptersRunnable implements Runnable {

    final ViewImageActivity imageActivity;
    
    NotifyAdaptersRunnable(ViewImageActivity viewimageactivity) {
        imageActivity = viewimageactivity;
    }

    @Override
    public void run() {
        // Only the current mode's adapter is notified: 0 is the thumbnail grid, 1 the full-screen
        // pictures, and other values do nothing.
        if (imageActivity.mode == 0)
            imageActivity.thumbnailAdapter.notifyDataSetChanged();
        else
        if (imageActivity.mode == 1)
            imageActivity.pagerAdapter.notifyDataSetChanged();
    }
}
