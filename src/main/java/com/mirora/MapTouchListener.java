/*
 * Hides the Sphinx hint when a finger lifts from the view, and consumes every touch event, so the
 * view handles nothing further.
 */
package com.mirora;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
    final Sphinx sphinx;

    MapTouchListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            sphinx.hideHint();
        }
        return true;
    }
}
