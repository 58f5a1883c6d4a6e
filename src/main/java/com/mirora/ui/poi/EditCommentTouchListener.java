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
        // Masking with 0xff drops the pointer index. Case 1 is ACTION_UP, so each bar is logged
        // once per release.
        switch (event.getAction() & 0xff) {
            default:
                break;

            case 1:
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
        // Returns false so the rating bar still handles the touch itself.
        return false;
    }
}
