/*
 * Touch listener for the route result list that checks on ACTION_UP whether the pressed row is
 * still selected, focused or pressed.
 */
package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

final class RouteTouchListener implements View.OnTouchListener {
    final RouteResultFragment owner;

    RouteTouchListener(RouteResultFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && owner.selectedRow != null
                && (owner.selectedRow.isSelected() || owner.selectedRow.isFocused() || owner.selectedRow
                        .isPressed())) {
            owner.selectedRow.getTag();
        }
        // Returning false leaves the event to the ListView, so scrolling and item clicks still
        // work.
        return false;
    }
}
