/*
 * Touch listener that returns true for every event, so the view it is set on consumes every touch
 * it receives.
 */
package com.mirora.widget;

import android.view.MotionEvent;
import android.view.View;

final class FilterListIgnoreTouchListener implements View.OnTouchListener {
    final FilterListView filterList;
    
    FilterListIgnoreTouchListener(FilterListView list) {
        filterList = list;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
