/*
 * Runs the nearby search when the keyboard's search action fires or Enter is pressed. Other editor
 * actions are left to the input's default handling.
 */
package com.mirora.ui.poi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final PoiNearbySearchFragment fragment;
    
    EditorActionListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                | (event != null 
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The search action usually comes with a null event, while Enter sends both a down and
            // an up event. Searching only on down or null avoids a second search, but both events
            // are still consumed.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.search(fragment.searchInput.getText().toString().trim(), true);
            }
            return true;
        } else {
            return false;
        }
    }
}
