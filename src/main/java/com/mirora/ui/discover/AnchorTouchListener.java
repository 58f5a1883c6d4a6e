/*
 * Watches touches on the detail scroll view to swap the touch overlay and the sliding panel, then
 * hands off to ScrollHandler when the finger lifts. It writes the owner's shared location arrays
 * and returns false, so the scroll view still gets every event.
 */
package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

final class AnchorTouchListener implements View.OnTouchListener {
    final DiscoverItemView owner;

    AnchorTouchListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Scrolling can go on after the lift, so ScrollHandler repeats the check 100 ms later.
            owner.scrollHandler.sendMessageDelayed(owner.scrollHandler.obtainMessage(owner.messageWhat, null), 100L);
        } else {
            owner.scrollView.getLocationInWindow(owner.anchorLocation);
            owner.touchOverlay.getLocationInWindow(owner.panelLocation);
            // When the overlay's window y is at or above the scroll view's top, the panel takes
            // its place; when it is below, the overlay comes back.
            if (owner.panelLocation[1] <= owner.anchorLocation[1]) {
                if (owner.slidingPanel.getVisibility() == View.INVISIBLE) {
                    owner.touchOverlay.setVisibility(View.INVISIBLE);
                    owner.slidingPanel.setVisibility(View.VISIBLE);
                }
            } else {
                if (owner.slidingPanel.getVisibility() == View.VISIBLE) {
                    owner.touchOverlay.setVisibility(View.VISIBLE);
                    owner.slidingPanel.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.host.updateArrows();
            owner.host.scheduleAutoScroll();
        }
        return false;
    }
}
