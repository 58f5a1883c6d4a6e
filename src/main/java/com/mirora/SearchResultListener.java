/*
 * Handles search result events by showing the event source, cast to an Overlay, through
 * Sphinx.showPoiOverlay; a source of another type fails the cast.
 */
package com.mirora;

import com.app.map.event.EventSource;
import com.a.render.Overlay;
import com.a.render.OverlayListener;

final class SearchResultListener implements OverlayListener {
    final Sphinx sphinx;

    SearchResultListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onEvent(EventSource eventsource) {
        Overlay overlay = (Overlay) eventsource;
        sphinx.showPoiOverlay(overlay);
    }
}
