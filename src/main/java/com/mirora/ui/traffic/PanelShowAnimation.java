/*
 * Moves a view down from its place by the navigator's height over 300 ms with acceleration. Start
 * and end are reported to the animator's shared PanelAnimationListener.
 */
package com.mirora.ui.traffic;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public final class PanelShowAnimation extends TranslateAnimation {
    final PanelAnimator owner;

    public PanelShowAnimation(PanelAnimator panelanimator) {
        super(1, 0.0F, 1, 0.0F, 1, 0.0F, 0, (float) (panelanimator.panel.navigator.getBottom() - panelanimator.panel.navigator.getTop()));
        this.owner = panelanimator;
        setDuration(300L);
        setInterpolator(new AccelerateInterpolator());
        setAnimationListener(panelanimator.listener);
    }
}
