/*
 * Handles route result events by casting the source to an Overlay and showing it through
 * Sphinx.showPoiOverlay; a source of another type fails the cast.
 */
package com.mirora;

import com.app.map.event.EventSource;
import com.a.render.Overlay;
import com.a.render.OverlayListener;

final class RouteResultListener implements OverlayListener {
    final Sphinx sphinx;

    RouteResultListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onEvent(EventSource eventsource) {
        Overlay overlay = (Overlay) eventsource;
        sphinx.showPoiOverlay(overlay);
    }
}
