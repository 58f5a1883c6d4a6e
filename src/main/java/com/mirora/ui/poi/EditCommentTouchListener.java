/*
 * Logs a stats event when a finger lifts from one of the three rating bars on the edit screen,
 * with a distinct code per bar. Other views and other actions log nothing.
 */
package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;

final class EditCommentTouchListener implements View.OnTouchListener {
    final EditCommentActivity activity;

    EditCommentTouchListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index, so each bar is logged once per release.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;

            case MotionEvent.ACTION_UP:
                if (R.id.comment_rating_rtb == v.getId()) {
                    activity.statsManager.logArgs(activity.logTag
                                    + "BD");
                } else if (R.id.comment_score_rtb == v
                        .getId()) {
                    activity.statsManager.logArgs(activity.logTag
                                    + "BE");
                } else if (R.id.comment_rank_rtb == v.getId()) {
                    activity.statsManager.logArgs(activity.logTag
                                    + "BF");
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the rating bar still processes the
        // touch.
        return false;
    }
}
