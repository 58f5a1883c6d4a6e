/*
 * Forwards each text change on the inner EditText to its TKEditText owner, showing the clear
 * button for non-empty text and hiding it for empty text.
 */
package com.mirora.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

final class TKEditTextWatcher implements TextWatcher {
    /**
     * TKEditText
     */
    final TKEditText owner;

    TKEditTextWatcher(TKEditText textEdit) {
        this.owner = textEdit;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            owner.showClearButton();
        } else {
            owner.hideClearButton();
        }
    }
}
