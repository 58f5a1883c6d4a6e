package com.mirora.ui.poi;

import android.view.animation.Animation;

/**
 * When the animation ends, clears the view's tag and redraws the category list so it shows the new
 * data.
 */
final class RefreshAfterAnimationListener implements Animation.AnimationListener {

    final DishActivity activity;
    
    RefreshAfterAnimationListener(DishActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.backgroundView.setTag(null);
        activity.categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
    @Override
    public final void onAnimationStart(Animation animation) {}

}
