/*
 * Handles the keyboard's Done action or an Enter key by calling the activity's
 * showLoadingIndicatorAlt and returning true, which marks the action as consumed. Other actions
 * return false, so the default editor handling runs.
 */
package com.mirora.ui.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final MapDownloadActivity activity;

    SearchEditorActionListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;

        // The event is null for many IME actions, so it is checked before its key code is read; &&
        // binds tighter than ||.
        if (actionId == EditorInfo.IME_ACTION_DONE || event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            activity.showLoadingIndicatorAlt();
            handle = true;
        }
        return handle;
    }
}
