/*
 * Calls resetSelection on the list for every touch event and returns false, so the touch still
 * reaches the view's normal handling.
 */
package com.mirora.widget;

import android.view.MotionEvent;
import android.view.View;

final class FilterListTouchListener implements View.OnTouchListener {
    final FilterListView filterList;
    
    FilterListTouchListener(FilterListView list) {
        filterList = list;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        filterList.resetSelection();
        return false;
    }
}
