/*
 * Rebinds the suggestion adapter to one field after each edit, so the suggestions follow the text
 * just typed; the kind given at construction is passed through unchanged.
 */
package com.mirora.ui.traffic;

import android.text.Editable;
import android.text.TextWatcher;

public final class EditFieldTextWatcher implements TextWatcher {
    
    final RouteFormController owner;
    
    private RoutePointField inputField = null;
    private int kind;
    
    public EditFieldTextWatcher(RouteFormController owner, RoutePointField inputField, int kind) {
        this.owner = owner;
        this.inputField = inputField;
        this.kind = kind;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        owner.page.suggestionAdapter.bindInput(inputField.getEditText(), kind);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
