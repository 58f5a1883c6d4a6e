/*
 * When a form field gains focus, makes it the current field and rebinds the suggestion adapter to
 * its edit text, using kind 1 for start and end and kind 2 for the search field.
 */
package com.mirora.ui.traffic;

import android.view.View;

public final class EditFieldFocusListener implements View.OnFocusChangeListener {
    
    final RouteFormController owner;
    
    private RoutePointField inputField = null;
    private int kind;
    
    public EditFieldFocusListener(RouteFormController owner, RoutePointField inputField, int kind) {
        this.owner = owner;
        this.inputField = inputField;
        this.kind = kind;
    }
    
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, so currentField keeps the last focused field.
        if (hasFocus) {
            owner.page.currentField = inputField;
            owner.page.suggestionAdapter.bindInput(inputField.getEditText(), kind); 
        }
    }

}
