/*
 * Logs a stats event when the user lifts a finger on one of the four booking form fields. The
 * event name is the form's statsTag plus a two-letter code chosen by the view id. HotelOrderView
 * attaches one instance to all four fields, and this listener reads stats and statsTag from that
 * form.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class FormTouchListener implements View.OnTouchListener {
    final HotelOrderView form;

    FormTouchListener(HotelOrderView form1) {
        super();
        form = form1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Logging only on ACTION_UP means a tap logs once instead of on every move.
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.booking_card_number:
                    form.stats.logArgs((new StringBuilder()).append(form.statsTag).append("BC").toString());
                    break;
                case R.id.booking_name:
                    form.stats.logArgs((new StringBuilder()).append(form.statsTag).append("BD").toString());
                    break;
                case R.id.booking_code:
                    form.stats.logArgs((new StringBuilder()).append(form.statsTag).append("BE").toString());
                    break;
                case R.id.booking_id_card:
                    form.stats.logArgs((new StringBuilder()).append(form.statsTag).append("BI").toString());
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the field still handles it as usual and
        // takes focus and the cursor.
        return false;
    }
}
