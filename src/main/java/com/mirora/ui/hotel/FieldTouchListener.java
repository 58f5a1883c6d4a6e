/*
 * Logs a stats event when a finger lifts off the first guest-name field or the mobile field, each
 * with its own suffix on the page's statsTag. Returning false lets the touch go on to the field's
 * normal handling, such as focus and the cursor.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class FieldTouchListener implements View.OnTouchListener {

    final HotelBookingPage owner;

    FieldTouchListener(HotelBookingPage page) {
        owner = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch(v.getId()) {
            case R.id.room_edit_1:
                owner.stats.logArgs(owner.statsTag + "BD");
                break;
            case R.id.mobile_edt:
                owner.stats.logArgs(owner.statsTag + "BE");
                break;
            }
        }
        return false;
    }

}
