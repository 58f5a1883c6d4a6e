/*
 * Runs the single-place search from the search field's keyboard action.
 */
package com.mirora.ui.traffic;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class SearchEditorActionListener implements
        TextView.OnEditorActionListener {

    final RouteFormController owner;
    private RoutePointField inputField = null;
    
    public SearchEditorActionListener(RouteFormController owner, RoutePointField inputField) {
        this.owner = owner;
        this.inputField = inputField;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {
        boolean consumed = false;
        
        // The search action and the Enter key are always consumed, but searchSingle runs only on a
        // null event or a key-down. Example: one Enter press delivers a down and an up; only the
        // down searches, and the up is still consumed so the editor does not handle it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.page.searchSingle();
            }
            consumed = true;
        }
        
        return consumed;
    }

}
