/*
 * Reports every touch event as handled, so touches stop at the view this listener is attached to.
 */
package com.mirora;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener{
    final Sphinx sphinx;

    ConsumeTouchListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }    
}
