/*
 * Hides the overall rating label once its tip animation ends. It reaches the activity through the
 * RatingChangeListener that created it; start and repeat events are ignored.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;

final class RatingAnimationListener implements Animation.AnimationListener {
    final RatingChangeListener ratingListener;

    RatingAnimationListener(RatingChangeListener ratingchangelistener) {
        ratingListener = ratingchangelistener;
    }

    public final void onAnimationEnd(Animation animation) {
        ratingListener.activity.overallLabel
                .setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
