package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class ReportButtonTouchListener implements View.OnTouchListener {

    final POIReportErrorActivity activity;

    ReportButtonTouchListener(POIReportErrorActivity poireporterroractivity) {
        activity = poireporterroractivity;
    }

    // Logs taps on the report views; never consumes the event.
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Logging on ACTION_UP gives one entry per tap rather than one per touch event.
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            // The first two ids both log BA and the third logs BB. Any other id logs nothing.
            switch (view.getId()) {
                default:
                    break;

                case 2131100288:
                    activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BA").toString());
                    break;

                case 2131100291:
                    activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BA").toString());
                    break;

                case 2131100293:
                    activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BB").toString());
                    break;
            }
        }
        return false;
    }
}
