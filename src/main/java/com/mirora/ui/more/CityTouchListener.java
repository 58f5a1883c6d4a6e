package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class CityTouchListener implements View.OnTouchListener {
    
    ChangeCityActivity activity;

    CityTouchListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard on touch down without consuming the event, so the view still handles
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showLoadingIndicatorAlt();
        }
        return false;
    }
}
