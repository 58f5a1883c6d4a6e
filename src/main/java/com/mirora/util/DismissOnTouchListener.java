/*
 * Dismisses a dialog on any touch event delivered to the view it is set on.
 */
package com.mirora.util;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener {
    final Dialog dialog;

    DismissOnTouchListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.dialog.dismiss();
        // Returning false leaves the event unconsumed, so the view still handles the touch
        // normally.
        return false;
    }
}
