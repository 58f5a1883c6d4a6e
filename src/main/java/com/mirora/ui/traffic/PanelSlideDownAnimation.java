/*
 * Brings a view from the navigator's height below its place back up to rest over 300 ms. The
 * shared listener pauses and resumes the map during the move.
 */
package com.mirora.ui.traffic;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public final class PanelSlideDownAnimation extends TranslateAnimation {
    final PanelAnimator owner;

    public PanelSlideDownAnimation(PanelAnimator panelanimator) {
        // The start y is absolute and the end is offset 0, so for a 120 px navigator the view
        // rises from 120 px below.
        super(1, 0.0F, 1, 0.0F, 0, (float) (panelanimator.panel.navigator.getBottom() - panelanimator.panel.navigator.getTop()), 1, 0.0F);
        this.owner = panelanimator;
        setDuration(300L);
        setInterpolator(new AccelerateInterpolator());
        setAnimationListener(panelanimator.listener);
    }
}
