/*
 * Moves through the route form from the keyboard. An action on the start field moves focus to the
 * end field, and an action on the end field starts the route search. The active field is read from
 * the page's currentField, not from the view passed in.
 */
package com.mirora.ui.traffic;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class FocusNextEditorActionListener implements
        TextView.OnEditorActionListener {
    
    final RouteFormController owner;
    
    protected FocusNextEditorActionListener(RouteFormController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {
        boolean consumed = false;
        
        // Key events are handled on key-down only. IME actions delivered with a null event are
        // handled as well.
        if ((event == null &&
                (actionId == EditorInfo.IME_ACTION_NEXT ||
                 actionId == EditorInfo.IME_ACTION_SEARCH ||
                 actionId == EditorInfo.IME_ACTION_DONE)) ||
                (event != null &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                (actionId == EditorInfo.IME_ACTION_NEXT || 
                 actionId == EditorInfo.IME_ACTION_SEARCH ||
                 event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            
            if (owner.page.currentField == owner.page.startField) {
                // Example: pressing Next in the start field sets currentField to endField, so the
                // following Next or Enter there runs searchRoute.
                owner.page.currentField = owner.page.endField;
                owner.page.endField.editText.requestFocus();
                consumed = true;
            }
            else if (owner.page.currentField == owner.page.endField) {
                owner.page.searchRoute();
                consumed = true;
            }
        }
        // For any other current field, such as the search field, consumed stays false and the
        // editor's default handling runs.
        return consumed;
    }

}
