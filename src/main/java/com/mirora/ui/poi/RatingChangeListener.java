/*
 * For user changes to a rating bar, picks the label text for the new whole-star value, logs the
 * rating, and shows the label with a tip animation that hides it again when it ends.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;

import com.mirora.R;

final class RatingChangeListener implements
        android.widget.RatingBar.OnRatingBarChangeListener {
    final EditCommentActivity activity;

    RatingChangeListener(EditCommentActivity edicommentactivity) {
        activity = edicommentactivity;
    }

    public final void onRatingChanged(RatingBar ratingbar, float rating,
            boolean fromUser) {
        if (fromUser) {

            Animation anim = AnimationUtils.loadAnimation(activity.activity, R.anim.grade_tip);
            // Any value other than 2 to 5 keeps the first label. A drop to 0 also sets the overall
            // bar back to 1, so that label matches what the bar then shows.
            int resId = R.string.rating_label_1;
            if (rating == 2.0F) {
                resId = R.string.rating_label_2;
            } else if (rating == 3.0F) {
                resId = R.string.rating_label_3;
            } else if (rating == 4.0F) {
                resId = R.string.rating_label_4;
            } else if (rating == 5.0F) {
                resId = R.string.rating_label_5;
            } else if (rating == 0.0F) {
                activity.overallRatingBar.setRating(1.0F);
            }
            
            // The rating as received is logged, so a drop to zero logs 0 even though the bar is
            // then reset.
            activity.statsManager.logArgs(activity.logTag
                            + "BA", Float.valueOf(rating));
            activity.overallLabel.setText(resId);

            activity.overallLabel.setVisibility(View.VISIBLE);
            activity.overallLabel.startAnimation(anim);

            anim.setAnimationListener(new RatingAnimationListener(this));
        }
        return;
    }
}
