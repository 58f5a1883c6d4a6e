/*
 * When the user moves the watched bar to zero, sets the activity's environmentRatingBar to 1.
 * Changes made in code, and any non-zero rating, are ignored.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class SecondRatingResetListener implements
        android.widget.RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    SecondRatingResetListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onRatingChanged(RatingBar ratingbar, float rating,
            boolean fromUser) {
        if (fromUser && rating == 0.0F) {
            activity.environmentRatingBar.setRating(1.0F);
            return;
        }
    }
}
