/*
 * When the suggestion list is touched down, calls the activity's alternate loading indicator and
 * moves focus to the list.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class PoiSearchListTouchListener implements android.view.View.OnTouchListener {
    final PoiSearchFragment fragment;

    PoiSearchListTouchListener(PoiSearchFragment poisearchfragment)
    {
        fragment = poisearchfragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            fragment.activity.showLoadingIndicatorAlt();
            fragment.suggestionList.requestFocus();
        }
        // Returning false leaves the touch to the list, so scrolling and item clicks still work.
        return false;
    }
}
