/*
 * Relays a boolean toggle to the comment list activity by calling loadComments with true as the
 * first argument and the checked state as the second.
 */
package com.mirora.ui.poi;

import com.mirora.widget.BooleanCallback;

final class CommentListRefreshListener implements
        BooleanCallback {
     final CommentListActivity activity;

     CommentListRefreshListener(CommentListActivity commentlistactivity) {
         activity = commentlistactivity;
     }

     @Override
     public final void onValueChanged(boolean isChecked) {
         activity.loadComments(true, isChecked);
     }
}
