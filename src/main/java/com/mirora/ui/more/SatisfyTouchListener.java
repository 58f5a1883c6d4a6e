/*
 * Logs a stats code built from the activity's log tag and ActionLog.codes[index] when a touch on
 * the row ends. Returning false leaves the event unconsumed, so the view still handles the touch
 * as usual.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.cache.ActionLog;

final class SatisfyTouchListener implements View.OnTouchListener {

    final SatisfyRateActivity activity;
    final int index;
    
    SatisfyTouchListener(SatisfyRateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
            activity.statsManager.logArgs(activity.logTag + ActionLog.codes[index]);
            break;
        }
        
        return false;
    }

}
