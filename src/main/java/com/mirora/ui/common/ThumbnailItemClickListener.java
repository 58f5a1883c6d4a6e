/*
 * Opens a tapped thumbnail full screen: switches to mode 1, selects the picture, logs it with tag
 * "ZG" and stores it as currentIndex.
 */
package com.mirora.ui.common;

import android.view.View;
import android.widget.AdapterView;

final class ThumbnailItemClickListener implements AdapterView.OnItemClickListener {

    final ViewImageActivity imageActivity;
    
    ThumbnailItemClickListener(ViewImageActivity viewimageactivity) {
        imageActivity = viewimageactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position 0 is the add cell and is ignored. Later positions shift down by one, so grid
        // position 3 selects picture 2.
        if (imageActivity.hasAddItem)
        {
            if (i == 0)
                return;
            i--;
        }
        imageActivity.setMode(1);
        imageActivity.thumbnailView.setSelection(i);
        imageActivity.statsManager.logArgs(imageActivity.logTag + "ZG", new Object[] {
            Integer.valueOf(i)
        });
        imageActivity.currentIndex = i;
    }
}
