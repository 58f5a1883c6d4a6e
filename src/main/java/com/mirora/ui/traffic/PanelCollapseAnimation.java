/*
 * Moves a view upward by the current panel's height over 300 ms with acceleration. Its own
 * listener hides that panel when the move finishes.
 */
package com.mirora.ui.traffic;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public final class PanelCollapseAnimation extends TranslateAnimation {
    final PanelAnimator owner;

    public PanelCollapseAnimation(final PanelAnimator panelanimator) {
        // Type 1 is RELATIVE_TO_SELF and type 0 is ABSOLUTE. x stays fixed while y runs from 0 to
        // top minus bottom; a panel with top 100 and bottom 400 ends at -300 px.
        super(1, 0.0F, 1, 0.0F, 1, 0.0F, 0, (float) (panelanimator.panel.currentPanel().getTop() - panelanimator.panel.currentPanel().getBottom()));
        this.owner = panelanimator;
        setDuration(300L);
        setInterpolator(new AccelerateInterpolator());
        setAnimationListener(new PanelCollapseListener(this, panelanimator));
    }
}
