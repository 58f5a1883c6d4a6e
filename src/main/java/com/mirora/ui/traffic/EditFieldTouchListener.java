/*
 * Handles touches on a form field in two phases. On press it makes the field current, logs the tab
 * tap and sends ClickEditText to the state machine. On release it focuses the field and calls
 * showLoading on its inner edit text.
 */
package com.mirora.ui.traffic;

import android.view.MotionEvent;
import android.view.View;

public final class EditFieldTouchListener implements View.OnTouchListener {
    
    final RouteFormController owner;
    
    private RoutePointField inputField = null;
    private int kind;
    
    public EditFieldTouchListener(RouteFormController owner, RoutePointField inputField, int kind) {
        this.owner = owner;
        this.inputField = inputField;
        this.kind = kind;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.page.currentField = inputField;
            owner.page.optionsBar.logTabClick(inputField);
            owner.page.stateMachine.handleEvent(TrafficEvent.ClickEditText);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            inputField.getEditText().requestFocus();
            owner.page.activity.showLoading(inputField.getEditText().getEditText());
        }
        // Returning false lets the edit text still process the touch itself, for example to place
        // the cursor.
        return false;
    }

}
