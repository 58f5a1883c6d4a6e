/*
 * When the user moves the watched bar to zero, sets the activity's tasteRatingBar to 1. Changes
 * made in code, and any non-zero rating, are ignored.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class ThirdRatingResetListener implements
        android.widget.RatingBar.OnRatingBarChangeListener {

    final EditCommentActivity activity;

    ThirdRatingResetListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onRatingChanged(RatingBar ratingbar, float rating,
            boolean fromUser) {
        if (fromUser && rating == 0.0F) {
            activity.tasteRatingBar.setRating(1.0F);
            return;
        }
    }
}
