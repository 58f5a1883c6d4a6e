/*
 * On the finger-up part of a touch, it logs the suffix BC and then either refuses or starts
 * comment editing for the activity's current POI. A negative score shows a refusal message, whose
 * wording depends on whether the POI has either flag. Otherwise the POI is queued for
 * EditCommentActivity with mode 2 when flagged and 1 when not, and that activity is started for
 * result with request code 1.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mirora.R;
import com.mirora.model.Poi;
import com.mirora.util.DialogUtil;

// Opens the comment editor for the current POI.
final class CommentEditTouchListener implements android.view.View.OnTouchListener {

    final CommentListActivity activity;

    CommentEditTouchListener(CommentListActivity commentlistactivity) {
        activity = commentlistactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            activity.statsManager.logArgs((new StringBuilder(String.valueOf(activity.logTag))).append("BC").toString());
            Poi poi = activity.poi;
            // With no POI set, nothing happens beyond the log entry.
            if (poi != null) {
                boolean flag;
                int i;
                if (poi.hasPrimaryFlag() || poi.hasSecondaryFlag()) {
                    flag = true;
                } else {
                    flag = false;
                }
                if (poi.getScore() < 0L) {
                    if (flag) {
                        i = R.string.comment_not_allowed_reviewed;
                    } else {
                        i = R.string.comment_not_allowed;
                    }
                    DialogUtil.showMessage(activity.context, activity.context.getString(i));
                } else {
                    int j = R.id.page_comment_list;
                    int k;
                    if (flag) {
                        k = 2;
                    } else {
                        k = 1;
                    }
                    // Example: score 0 with only the secondary flag queues mode 2; score -1 with
                    // no flags shows comment_not_allowed.
                    EditCommentActivity.queueEntry(poi, j, k);
                    Intent intent = new Intent();
                    intent.setClass(activity.context, EditCommentActivity.class);
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
        // Touch events - allow propagation.
        return false;
    }
}
