/*
 * Touch listener on the busline result list. On finger-up, if a row was recorded and is selected,
 * focused or pressed, it reads that row's tag. Returning false leaves the event to the list, so
 * scrolling and item clicks still work.
 */
package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements android.view.View.OnTouchListener {
    
    final TrafficResultFragment owner;
    
    TouchListener(TrafficResultFragment trafficresultfragment) {
        owner = trafficresultfragment;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_UP && owner.selectedView != null && (owner.selectedView.isSelected() || owner.selectedView.isFocused() || owner.selectedView.isPressed())) {
            owner.selectedView.getTag();
        }
        return false;
    }
}
