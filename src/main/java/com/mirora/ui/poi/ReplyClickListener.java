/*
 * Handles taps on the current user's own comment row. After logging, a poi score of 0 or more
 * queues the poi and activity id with 2 and opens EditCommentActivity for a result. A negative
 * score shows the comment_has_been_replied message instead.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class ReplyClickListener implements View.OnClickListener {
    
    final CommentListAdapter adapter;
    
    ReplyClickListener(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.statsManager.logArgs(adapter.activity.logTag + "BB");
        // The score is the only check: negative blocks the reply, and zero counts as allowed.
        if (adapter.activity.poi.getScore() >= 0) {
            Intent intent = new Intent();
            intent.setClass(adapter.activity.activity, EditCommentActivity.class);
            EditCommentActivity.queueEntry(adapter.activity.poi, adapter.activity.activityId, 2);
            adapter.activity.activity.startActivityForResult(intent, R.id.page_edit_comment);
        } else {
            DialogUtil.showMessage(adapter.activity.activity, adapter.activity.activity.getString(R.string.comment_has_been_replied));
        }
    }
}
