/*
 * When the user moves the watched bar to zero, sets the activity's tagsEnvironmentBar to 1.
 * Changes made in code, and any non-zero rating, are ignored.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class SeventhRatingResetListener implements
        android.widget.RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    SeventhRatingResetListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onRatingChanged(RatingBar ratingbar, float rating,
            boolean fromUser) {
        if (fromUser && rating == 0.0F) {
            activity.tagsEnvironmentBar.setRating(1.0F);
            return;
        }
    }
}
