/*
 * After each edit of a field, refreshes the page's search buttons and recolours the field's text.
 */
package com.mirora.ui.traffic;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.mirora.R;

public final class TextColorWatcher implements TextWatcher {

    final RouteFormController owner;
    private RoutePointField inputField = null;
    
    public TextColorWatcher(RouteFormController _owner, RoutePointField _inputField) {
        owner = _owner;
        inputField = _inputField;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        owner.page.updateSearchButtons();
        // Only a start or end field whose whole text equals the my_location string gets the fixed
        // opaque colour; the search field never does, even when it holds that text.
        if (inputField.getEditText().getText().toString().equals(owner.page.context.getString(R.string.my_location)) && inputField != owner.page.searchField) {
            inputField.getEditText().setTextColor(0xFF009CFF);
        } else {
            // Any other text resets the colour to black and re-enables the field, so a field
            // disabled elsewhere becomes editable once its text is no longer my_location.
            inputField.getEditText().setTextColor(Color.BLACK);
            inputField.getEditText().setEnabled(true);
        }
    	
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
