package com.mirora.ui.common;

final class NotifyAdaptersRunnable implements Runnable {

    final ViewImageActivity imageActivity;
    
    NotifyAdaptersRunnable(ViewImageActivity viewimageactivity) {
        imageActivity = viewimageactivity;
    }

    @Override
    public void run() {
        // Only the current mode's adapter is notified: 0 is the pager, 1 the thumbnails, and other
        // values do nothing.
        if (imageActivity.mode == 0)
            imageActivity.pagerAdapter.notifyDataSetChanged();
        else
        if (imageActivity.mode == 1)
            imageActivity.thumbnailAdapter.notifyDataSetChanged();
    }
}
