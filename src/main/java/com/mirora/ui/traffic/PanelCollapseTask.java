/*
 * Finishes a collapse: sets the fragment's current panel to GONE so it takes no layout space, then
 * resumes the map view.
 */
package com.mirora.ui.traffic;

import android.view.View;

final class PanelCollapseTask implements Runnable {
    final PanelCollapseListener listener;

    PanelCollapseTask(PanelCollapseListener panelcollapselistener) {
        this.listener = panelcollapselistener;
    }

    public final void run() {
        listener.parent.owner.panel.currentPanel().setVisibility(View.GONE);
        listener.parent.owner.panel.activity.getMapView().resume();
    }
}
