/*
 * On release, a touch on a POI item logs its label and passes the item and index to the route
 * search fragment's long-click handler.
 */
package com.mirora;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.model.Poi;

final class ItemTouchListener implements android.view.View.OnTouchListener {

    /**
     * The item, index and label fields are not set by the constructor and must be filled before
     * touches arrive.
     */
    Poi item;
    int index;
    String label;

    final Sphinx sphinx;

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // Returning true for every event lets the release reach this listener.
        if (motionevent.getAction() == MotionEvent.ACTION_UP)
        {
            sphinx.statsManager.logArgs(label);
            sphinx.getRouteSearchFragment().onLongClick(item, index);
        }
        return true;
    }

    ItemTouchListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
