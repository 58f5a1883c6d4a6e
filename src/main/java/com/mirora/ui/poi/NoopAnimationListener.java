/*
 * An animation listener whose three callbacks all do nothing; it keeps a DishActivity reference
 * but never reads it.
 */
package com.mirora.ui.poi;

import android.view.animation.Animation;

final class NoopAnimationListener implements Animation.AnimationListener {

    final DishActivity activity;
    
    NoopAnimationListener(DishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {}
    @Override
    public final void onAnimationRepeat(Animation animation) {}
    @Override
    public final void onAnimationStart(Animation animation) {}
}
