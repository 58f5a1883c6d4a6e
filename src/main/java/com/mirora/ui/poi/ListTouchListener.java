/*
 * On touch-down in the history list, shows the alternate loading indicator and moves focus to the
 * pager. It returns false, so the list still scrolls and handles item clicks.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
    final PoiNearbySearchFragment fragment;
    
    ListTouchListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.activity.showLoadingIndicatorAlt();
            // Taking focus off the search input while the list is touched.
            fragment.pager.requestFocus();
        }
        return false;
    }
}
