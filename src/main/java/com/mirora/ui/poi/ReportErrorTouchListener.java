/*
 * Touch listener that calls the activity's showLoadingIndicatorAlt when a touch begins and
 * consumes every event, so the view under it never handles touches itself.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class ReportErrorTouchListener implements View.OnTouchListener {

    final POIReportErrorActivity activity;

    ReportErrorTouchListener(POIReportErrorActivity poireporterroractivity) {
        activity = poireporterroractivity;
    }

    // Consume touch events, hides soft keyboard if displayed.
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showLoadingIndicatorAlt();
        }
        return true;
    }
}
