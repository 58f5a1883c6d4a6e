/*
 * Installed on the booking content layout. Each finger-down calls the activity's
 * showLoadingIndicatorAlt, and returning true consumes every touch event on that layout.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {

    final HotelBookingPage owner;

    ScrollTouchListener(HotelBookingPage page) {
        owner = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.activity.showLoadingIndicatorAlt();
        }
        return true;
    }

}
