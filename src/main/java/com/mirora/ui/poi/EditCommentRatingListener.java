package com.mirora.ui.poi;

import android.widget.RatingBar;

/**
 * Only user changes are corrected; a zero rating set from code, with the flag false, is left as it
 * is.
 */
final class EditCommentRatingListener implements android.widget.RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    EditCommentRatingListener(EditCommentActivity editcommentactivity)
    {
        activity = editcommentactivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingbar, float f, boolean flag)
    {
        // A rating set by the user never drops below one star
        if(flag && f == 0.0F)
            activity.serviceRatingBar.setRating(1.0F);
    }
}
