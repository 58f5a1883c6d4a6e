/*
 * Pauses the map when the collapse starts. When it ends, it posts a PanelCollapseTask to the
 * fragment, which hides the panel and resumes the map.
 */
package com.mirora.ui.traffic;

import android.view.animation.Animation;

final class PanelCollapseListener implements Animation.AnimationListener {
    final PanelCollapseAnimation parent;
    final PanelAnimator owner;

    PanelCollapseListener(final PanelCollapseAnimation panelcollapseanimation, final PanelAnimator panelanimator) {
        this.parent = panelcollapseanimation;
        this.owner = panelanimator;
    }

    public final void onAnimationEnd(Animation animation) {
        // The visibility change is deferred through post instead of being made inside the
        // animation callback.
        parent.owner.panel.post(new PanelCollapseTask(this));
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        parent.owner.panel.activity.getMapView().pause();
    }
}
