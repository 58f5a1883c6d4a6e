/*
 * Touch listener that returns true for every event, so the view it is set on, the start-date list
 * container in DateListView, swallows all touches.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final DateListView view;

    ConsumeTouchListener(DateListView dateListView) {
        this.view = dateListView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        return true;
    }
}
