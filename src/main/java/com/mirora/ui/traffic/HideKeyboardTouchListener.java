/*
 * Calls the activity's showLoadingIndicatorAlt when a press starts on the suggestion list or the
 * dialog layout.
 */
package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

public final class HideKeyboardTouchListener implements View.OnTouchListener {
    
    final RouteFormController owner;
    
    protected HideKeyboardTouchListener(RouteFormController owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	owner.page.activity.showLoadingIndicatorAlt();
        }
        
        // Returning false keeps the view's own scrolling and item clicks working.
        return false;
    }
    
}
