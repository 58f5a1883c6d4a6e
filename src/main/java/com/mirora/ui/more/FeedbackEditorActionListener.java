/*
 * Submits the feedback when the keyboard's send action fires or the Enter key is pressed in the
 * editor.
 */
package com.mirora.ui.more;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FeedbackEditorActionListener implements TextView.OnEditorActionListener {

    FeedbackEditorActionListener(final FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Enter delivers both a down and an up event, so submitting only on down, or when no
            // event is given, sends once while true still consumes both.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.submitFeedback();
            }
            return true;
        }
        return false;
    }
    private final FeedbackActivity activity;
};
