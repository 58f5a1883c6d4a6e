/*
 * Reacts to the keyboard's Done action or an Enter key in the city search field by calling the
 * activity's showLoadingIndicatorAlt and consuming the event.
 */
package com.mirora.ui.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ChangeCitySearchActionListener implements TextView.OnEditorActionListener {
    
    ChangeCityActivity activity;

    ChangeCitySearchActionListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for soft-keyboard actions, so it is checked before its key code is
        // read. Any other action returns false and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          
          activity.showLoadingIndicatorAlt();
          return true;
        }
        return false;
    }
}
