/*
 * Marks the comment with the given id as checked in both the activity's comments and hotComments
 * lists. Then it refreshes the comment store's cache for that id with 0 and with 1, and runs the
 * store's request if one is returned. Each list is scanned from its end and the scan stops at the
 * first matching id.
 */
package com.mirora.ui.poi;

import com.mirora.model.Comment;
import com.mirora.model.DiscoverRequest;

final class CommentRefreshRunnable implements Runnable {
    
    final CommentListActivity activity;
    
    final String commentId;
    
    CommentRefreshRunnable(CommentListActivity activity, String commentId) {
        this.activity = activity;
        this.commentId = commentId;
    }
    
    @Override
    public void run() {
        for (int i = activity.comments.size() - 1; i >= 0; i--) {
            Comment localComment = (Comment) activity.comments.get(i);
            String check = commentId;
            // A null id never matches, so neither list changes, but the store calls below still
            // run with null.
            if (check != null && check.equals(localComment.getCommendId())) {
                if (!localComment.isChecked()) {
                    localComment.markChecked();
                }
                break;
            }
        }
        for (int i = activity.hotComments.size() - 1; i >= 0; i--) {
            Comment localComment = (Comment) activity.hotComments.get(i);
            String check = commentId;
            if (check != null && check.equals(localComment.getCommendId())) {
                if (!localComment.isChecked()) {
                    localComment.markChecked();
                }
                break;
            }
        }
        
        // Both cache variants, 0 and 1, are refreshed before the request is built.
        Comment.getStore().refreshCache(activity.activity, commentId, 0);
        Comment.getStore().refreshCache(activity.activity, commentId, 1);
        DiscoverRequest discoverRequest = Comment.getStore().createRequest(activity.activity, commentId, true);
        // createRequest may return null, in which case nothing is queried.
        if (discoverRequest != null) {
            discoverRequest.query();
        }
    }
    
}
