/*
 * Forwards each touch on a list to DateListView.onListTouch.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class DateListTouchListener implements View.OnTouchListener {

    /**
     * Outer class instance
     */
    final DateListView dateList;

    /**
     * Constructor
     * @param dateList Outer class instance
     */
    DateListTouchListener(final DateListView dateList) {
        this.dateList = dateList;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        DateListView.onListTouch(this.dateList);
        // Returning false leaves the event unconsumed, so the list still scrolls and reports
        // clicks.
        return false;
    }
}
