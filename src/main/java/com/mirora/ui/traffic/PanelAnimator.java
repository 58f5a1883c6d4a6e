/*
 * Runs transitions between a RouteSearchFragment's layout container and its navigator by attaching
 * TranslateAnimations to three views at once. show slides the layout container up by the current
 * panel's height and slides the navigator and the overlay container down by the navigator's
 * height. hide plays the reverse slides from those offsets back to rest, after it makes the
 * navigator and panel visible. Both methods end by sending a map refresh message to the activity's
 * handler.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.animation.Animation;

import com.mirora.Sphinx;

public final class PanelAnimator {
    RouteSearchFragment panel;
    protected final int duration = 300;
    PanelAnimationListener listener = new PanelAnimationListener(this);

    public PanelAnimator(RouteSearchFragment routesearchfragment) {
        this.panel = routesearchfragment;
    }

    /**
     * A start time of -1 is Animation.START_ON_FIRST_FRAME, so the animation begins when the view
     * next draws. setAnimation alone does not start it.
     */
    private static void runAnimation(View view, Animation animation) {
        animation.setStartTime(-1L);
        view.setAnimation(animation);
    }

    public final void show() {
        runAnimation(panel.layoutContainer, new PanelCollapseAnimation(this));
        runAnimation(panel.navigator, new PanelShowAnimation(this));
        runAnimation(panel.activity.getOverlayContainer(), new PanelHideAnimation(this));
        panel.activity.getHandler().sendEmptyMessage(Sphinx.MSG_MAP_REFRESH);
    }

    public final void hide() {
        runAnimation(panel.layoutContainer, new PanelSlideUpAnimation(this));
        runAnimation(panel.navigator, new PanelSlideDownAnimation(this));
        runAnimation(panel.activity.getOverlayContainer(), new PanelSlideDownAnimation(this));
        // The navigator is made visible and the overlay padded by its measured height before
        // drawing, because the incoming slides start from offset positions and end at rest.
        panel.navigator.setVisibility(View.VISIBLE);
        panel.activity.getOverlayContainer().setPadding(0, 0, 0, panel.navigator.getMeasuredHeight());
        panel.currentPanel().setVisibility(View.VISIBLE);
        panel.activity.getHandler().sendEmptyMessage(Sphinx.MSG_MAP_REFRESH);
    }
}
