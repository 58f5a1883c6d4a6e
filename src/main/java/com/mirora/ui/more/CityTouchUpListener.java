/*
 * Logs a stats event under the activity's tag plus "BA" when a touch ends. It returns false so the
 * touched view still processes the gesture.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class CityTouchUpListener implements View.OnTouchListener {
    
    ChangeCityActivity activity;

    CityTouchUpListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.statsManager.logArgs(activity.logTag + "BA");
        }
        return false;
    }
}
