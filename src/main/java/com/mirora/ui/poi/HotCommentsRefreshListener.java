/*
 * Passes each boolean from the callback into the comment list activity's loadComments as its
 * second argument, with false as the first.
 */
package com.mirora.ui.poi;

import com.mirora.widget.BooleanCallback;

final class HotCommentsRefreshListener implements BooleanCallback {
    final CommentListActivity activity;

    HotCommentsRefreshListener(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    public final void onValueChanged(boolean flag)
    {
        activity.loadComments(false, flag);
    }
}
