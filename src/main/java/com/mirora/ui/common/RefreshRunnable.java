package com.mirora.ui.common;

final class RefreshRunnable implements Runnable {

    final ViewImageActivity imageActivity;
    
    RefreshRunnable(ViewImageActivity viewimageactivity) {
        imageActivity = viewimageactivity;
    }

    @Override
    public void run() {
        // Removing first keeps at most one refreshTask queued on the handler.
        imageActivity.handler.removeCallbacks(imageActivity.refreshTask);
        imageActivity.handler.post(imageActivity.refreshTask);
    }
}
