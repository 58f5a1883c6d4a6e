/*
 * Lets the feedback editor inside a scroll view receive a touch only when that touch is over the
 * editor's visible part.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class FeedbackScrollTouchListener implements View.OnTouchListener {
    FeedbackScrollTouchListener(final FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Requires a scroll offset below the editor's height and a touch between its side edges
        // and above its bottom; the editor's own result is returned, otherwise false.
        return (activity.scrollView.getScrollY() < (activity.feedbackEdit.getBottom() - activity.feedbackEdit.getTop())
                && event.getX() > activity.feedbackEdit.getLeft()
                && event.getX() < activity.feedbackEdit.getRight()
                && event.getY() < activity.feedbackEdit.getBottom() && activity.feedbackEdit.onTouchEvent(event));
    }
    private final FeedbackActivity activity;
};
