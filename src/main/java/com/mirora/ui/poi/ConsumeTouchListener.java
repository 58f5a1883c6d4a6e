/*
 * Touch listener that ignores its owner and returns true for every event, so the view's own touch
 * handling never runs.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    final PoiCategoryPage owner;

    ConsumeTouchListener(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
    }

    // Consumes every touch event.
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
