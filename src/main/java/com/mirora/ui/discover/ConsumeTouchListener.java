/*
 * Touch listener that returns true for every event, so the touch overlay it is set on swallows all
 * touches.
 */
package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final DiscoverItemView owner;

    ConsumeTouchListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
