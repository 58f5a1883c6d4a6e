package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class DisableTouchListener implements View.OnTouchListener {

    /**
     * Date list view
     */
    final DateListView dateList;

    /**
     * Constructor
     * @param dateList Date list view
     */
    DisableTouchListener(final DateListView dateList) {
        this.dateList = dateList;
    }

    /**
     * Returning true consumes every touch, so the attached view never scrolls or receives taps.
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // Disable touch
        return true;
    }
}
