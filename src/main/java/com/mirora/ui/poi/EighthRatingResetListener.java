/*
 * When the user moves the watched bar to zero, sets the activity's serviceRatingBar2 to 1. Changes
 * made in code, and any non-zero rating, are ignored.
 */
package com.mirora.ui.poi;

import android.widget.RatingBar;

final class EighthRatingResetListener implements
        android.widget.RatingBar.OnRatingBarChangeListener {

    final EditCommentActivity activity;
    EighthRatingResetListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }
    public final void onRatingChanged(RatingBar ratingbar, float rating,
            boolean fromUser) {
        if (fromUser && rating == 0.0F) {
            activity.serviceRatingBar2.setRating(1.0F);
            return;
        }
    }

}
