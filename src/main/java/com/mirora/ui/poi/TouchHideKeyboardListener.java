/*
 * Calls the activity's showLoadingIndicatorAlt on every touch event of any action. It returns
 * false so the touched view still receives the event.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class TouchHideKeyboardListener implements View.OnTouchListener {
    final EditCommentActivity activity;

    TouchHideKeyboardListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
    	activity.showLoadingIndicatorAlt();
        return false;
    }

}
