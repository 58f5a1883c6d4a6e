/*
 * Handles a tap on a whole comment row. A place with a positive score queues the edit-comment page
 * with the place and this fragment's id, while an unscored one shows a hint.
 */
package com.mirora.ui.user;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Poi;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DialogUtil;

/**
 * 评论列表点击事件
 */
final class CommentRowClickListener implements AdapterView.OnItemClickListener {
    final UserCommentsFragment fragment;

    CommentRowClickListener(UserCommentsFragment userCommentsFragment) {
        fragment = userCommentsFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Positions outside the adapter's count are ignored, and a null item is skipped by the
        // next check.
        if (position < adapterview.getCount()) {
            fragment.stats.logArgs(fragment.statsTag + "ZG", position);
            
            com.mirora.model.Comment comment = (com.mirora.model.Comment) adapterview.getAdapter().getItem(position);
            if (comment != null) {
                Poi poi = comment.createDetail();
                // A score of zero or less stops here with a hint; otherwise queueEntry receives
                // the place, the fragment id and 2 before the page opens.
                if (poi.getScore() <= 0) {
                    DialogUtil.showMessage(fragment.activity, fragment.activity.getString(R.string.edit_comment_hint_4));
                } else {
                    EditCommentActivity.queueEntry(poi, fragment.getId(), 2);
                    fragment.activity.openPage(R.id.page_edit_comment);
                }
            }
        }
    }
}
