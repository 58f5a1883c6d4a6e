/*
 * When the finger lifts, it logs which report field was tapped under the activity's tag. The name
 * field and the first field both use suffix BA, the second field uses BB, and other views log
 * nothing.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class ReportButtonTouchListener implements View.OnTouchListener {

    final POIReportErrorActivity activity;

    ReportButtonTouchListener(POIReportErrorActivity poireporterroractivity) {
        activity = poireporterroractivity;
    }

    // Logs taps on the report views; never consumes the event.
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            // Example: lifting on report_field2_edt logs the tag plus BB; down and move events log
            // nothing.
            switch (view.getId()) {
                default:
                    break;

                case R.id.report_name_edt:
                    activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BA").toString());
                    break;

                case R.id.report_field1_edt:
                    activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BA").toString());
                    break;

                case R.id.report_field2_edt:
                    activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BB").toString());
                    break;
            }
        }
        // Returning false lets the text field still handle the touch itself.
        return false;
    }
}
