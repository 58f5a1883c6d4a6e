/*
 * Calls the activity's showLoadingIndicatorAlt on each touch down. It returns false so the touched
 * view still receives and handles the whole gesture.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class CityTouchDownListener implements View.OnTouchListener {
    
    ChangeCityActivity activity;
    
    CityTouchDownListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showLoadingIndicatorAlt();
        }
        return false;
    }

}
