/*
 * On touch down in the search field, makes the same showLoading call on the edit text that
 * attachToBar makes.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class PoiSearchTouchListener implements android.view.View.OnTouchListener {
    final PoiSearchFragment fragment;

    PoiSearchTouchListener(PoiSearchFragment poisearchfragment)
    {
        fragment = poisearchfragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Returning false lets the edit text still get the touch.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            fragment.activity.showLoading(fragment.searchEditText.getEditText());
        return false;
    }
}
