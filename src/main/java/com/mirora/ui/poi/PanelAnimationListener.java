/*
 * Tracks the slide panel's animation: visibleFlag is true while it runs, which makes
 * ItemClickListener ignore grid taps. When it ends, panelOpen decides the outcome: closed hides
 * the panel and clears pressed views, while open keeps it shown and fades it in.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {

    final PoiCategoryPage owner;

    PanelAnimationListener(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
    }

    public final void onAnimationEnd(Animation animation) {
        if (!owner.panelOpen) {
            owner.clearPressedViews();
            owner.slidePanel.setVisibility(View.INVISIBLE);
        } else {
            owner.slidePanel.setVisibility(View.VISIBLE);
            owner.fadeInPanel();
        }
        // Now the panel is fully open or closed.
        owner.visibleFlag = false;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        // Mark the panel as animating.
        owner.visibleFlag = true;
    }
}
