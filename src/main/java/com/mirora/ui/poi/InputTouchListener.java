package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

/**
 * On ACTION_DOWN this logs, refreshes suggestions and calls pager.setCurrentItem(1). Returning
 * false lets the input still handle the touch itself.
 */
final class InputTouchListener implements View.OnTouchListener {
    final PoiNearbySearchFragment fragment;
    
    InputTouchListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.stats.logArgs(fragment.statsTag + "BC");
            fragment.suggestHelper.search();
            fragment.pager.setCurrentItem(1);
        }
        return false;
    }
}
