/*
 * Animation listener that, when the animation ends, sets the owner's toggle button background to
 * the half-transparent black colour; start and repeat events are ignored.
 */
package com.mirora.ui.poi;

import android.view.animation.Animation;

import com.mirora.R;

final class BackgroundAnimationListener implements Animation.AnimationListener {

    final PoiCategoryPage owner;
    final float startAlpha;
    final float endAlpha;

    BackgroundAnimationListener(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
        // The alphas are fixed at 1 and 0 here, so the check in onAnimationEnd always passes.
        startAlpha = 1.0F;
        endAlpha = 0.0F;
    }

    public final void onAnimationEnd(Animation animation) {
        if (startAlpha > endAlpha) {
            owner.toggleButton.setBackgroundResource(R.color.black_transparent_half);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
