/*
 * Brings a view from one panel height above its place down to rest over 300 ms, the reverse of
 * PanelCollapseAnimation. It uses the shared pause and resume listener.
 */
package com.mirora.ui.traffic;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public final class PanelSlideUpAnimation extends TranslateAnimation {
    final PanelAnimator owner;

    public PanelSlideUpAnimation(PanelAnimator panelanimator) {
        // top minus bottom is negative, for example -300 for a 300 px panel, so the view starts
        // above its place.
        super(1, 0.0F, 1, 0.0F, 0, (float) (panelanimator.panel.currentPanel().getTop() - panelanimator.panel.currentPanel().getBottom()), 1, 0.0F);
        this.owner = panelanimator;
        setDuration(300L);
        setInterpolator(new AccelerateInterpolator());
        setAnimationListener(panelanimator.listener);
    }
}
