/*
 * Back button for the image viewer: in full-screen mode (1) with nothing selected it goes back to
 * the thumbnail grid (mode 0); otherwise it closes the activity.
 */
package com.mirora.ui.common;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final ViewImageActivity imageActivity;
    
    BackClickListener(ViewImageActivity viewimageactivity) {
        imageActivity = viewimageactivity;
    }

    @Override
    public void onClick(View view) {
        if (imageActivity.mode == 1 && imageActivity.selectedItem == null)
            imageActivity.setMode(0);
        else
            imageActivity.finish();
    }
}
