/*
 * On each message, rechecks where the touch overlay sits against the scroll view's top and shows
 * either the overlay or the sliding panel. It shares the owner's location arrays with
 * AnchorTouchListener and reposts itself every 100 ms while the overlay keeps moving.
 */
package com.mirora.ui.discover;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ScrollHandler extends Handler {
	final DiscoverItemView owner;

	ScrollHandler(DiscoverItemView owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message message) {
        super.handleMessage(message);
        
        boolean microAdjust = false;
        
        owner.scrollView.getLocationInWindow(owner.anchorLocation);
        owner.touchOverlay.getLocationInWindow(owner.panelLocation);

        if (owner.panelLocation[1] <= owner.anchorLocation[1]) {
            if (owner.slidingPanel.getVisibility() == View.INVISIBLE) {
                owner.touchOverlay.setVisibility(View.INVISIBLE);
                owner.slidingPanel.setVisibility(View.VISIBLE);
                microAdjust = true;
            }
        } else {
            if (owner.slidingPanel.getVisibility() == View.VISIBLE) {
                owner.touchOverlay.setVisibility(View.VISIBLE);
                owner.slidingPanel.setVisibility(View.INVISIBLE);
                microAdjust = true;
            }
        }
        
        // Polling stops once a swap has happened or the overlay's y equals the last polled y; for
        // example, y 240 followed by 240 ends the loop.
        if ((microAdjust == false) && owner.lastPanelY != owner.panelLocation[1]) {
        	owner.scrollHandler.sendMessageDelayed(owner.scrollHandler.obtainMessage(owner.messageWhat, null), 100L);
        	owner.lastPanelY = owner.panelLocation[1];
        }
    }
}
