/*
 * Records a statistics event made of the activity's log tag and its own fixed suffix when the
 * watched view gains focus, and ignores focus loss.
 */
package com.mirora.ui.more;

import android.view.View;

final class ContentFocusListener implements View.OnFocusChangeListener {
    ContentFocusListener(final FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.statsManager.logArgs(activity.logTag + "BB");
        }
    }
    private final FeedbackActivity activity;
};
