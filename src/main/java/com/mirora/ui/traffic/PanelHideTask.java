/*
 * Completes the hide: clears the bottom padding reserved for the navigator, sets the navigator to
 * GONE, then resumes the map.
 */
package com.mirora.ui.traffic;

import android.view.View;

final class PanelHideTask implements Runnable {
    final PanelHideListener listener;

    PanelHideTask(PanelHideListener panelhidelistener) {
        this.listener = panelhidelistener;
    }

    public final void run() {
        listener.parent.owner.panel.activity.getOverlayContainer().setPadding(0, 0, 0, 0);
        listener.parent.owner.panel.navigator.setVisibility(View.GONE);
        listener.parent.owner.panel.activity.getMapView().resume();
    }
}
