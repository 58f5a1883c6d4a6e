/*
 * Logs changes of the selected gallery item under the activity's log tag plus "ZF". It records the
 * new position together with the activity's currentIndex, which it reads but never changes;
 * clearing the selection logs nothing.
 */
package com.mirora.ui.common;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ViewImageActivity imageActivity;
    
    ItemSelectedListener(ViewImageActivity viewimageactivity) {
        imageActivity = viewimageactivity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        imageActivity.statsManager.logArgs(imageActivity.logTag + "ZF", new Object[] {
            Integer.valueOf(i), Integer.valueOf(imageActivity.currentIndex)
        });
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
