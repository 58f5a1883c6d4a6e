/*
 * Touch listener that, on finger release, checks whether the last touched row is still selected,
 * focused or pressed; it never consumes the event.
 */
package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

final class TrafficTouchListener implements View.OnTouchListener {
    
    final TrafficSuggestFragment panel;
    
    TrafficTouchListener(TrafficSuggestFragment panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (panel.selectedView != null && (panel.selectedView.isSelected() || panel.selectedView.isFocused() || panel.selectedView.isPressed())) {
                panel.selectedView.getTag();
            }
        }
        // Returning false lets the touched view and its other listeners still handle the event.
        return false;
    }

}
