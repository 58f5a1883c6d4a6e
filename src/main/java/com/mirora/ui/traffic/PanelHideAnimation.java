/*
 * Moves a view down by the navigator's height over 300 ms with acceleration. Its listener then
 * clears the overlay padding and hides the navigator.
 */
package com.mirora.ui.traffic;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public final class PanelHideAnimation extends TranslateAnimation {
    final PanelAnimator owner;

    public PanelHideAnimation(PanelAnimator panelanimator) {
        // y runs from 0 to bottom minus top, so for a 120 px tall navigator the view ends 120 px
        // lower.
        super(1, 0.0F, 1, 0.0F, 1, 0.0F, 0, (float) (panelanimator.panel.navigator.getBottom() - panelanimator.panel.navigator.getTop()));
        this.owner = panelanimator;
        setDuration(300L);
        setInterpolator(new AccelerateInterpolator());
        setAnimationListener(new PanelHideListener(this, panelanimator));
    }
}
