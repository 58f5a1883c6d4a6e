/*
 * Shared listener for the show and slide animations: it pauses the map view when an animation
 * starts and resumes it when the animation ends.
 */
package com.mirora.ui.traffic;

import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
    final PanelAnimator owner;

    PanelAnimationListener(PanelAnimator panelanimator) {
        this.owner = panelanimator;
    }

    public final void onAnimationEnd(Animation animation) {
        owner.panel.activity.getMapView().resume();
    }

    /**
     * Nothing is done on repeat.
     */
    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        owner.panel.activity.getMapView().pause();
    }
}
