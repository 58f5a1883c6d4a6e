/*
 * Pauses the map while the hide slide runs. At the end it posts a PanelHideTask, so the overlay
 * padding and the navigator are reset outside the callback.
 */
package com.mirora.ui.traffic;

import android.view.animation.Animation;

final class PanelHideListener implements Animation.AnimationListener {
    final PanelHideAnimation parent;
    final PanelAnimator owner;

    PanelHideListener(final PanelHideAnimation panelhideanimation, final PanelAnimator panelanimator) {
        this.parent = panelhideanimation;
        this.owner = panelanimator;
    }

    public final void onAnimationEnd(Animation animation) {
        parent.owner.panel.post(new PanelHideTask(this));
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        parent.owner.panel.activity.getMapView().pause();
    }
}
