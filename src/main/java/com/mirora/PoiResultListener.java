/*
 * Casts the event source to an Overlay and passes it to Sphinx.showPoiOverlay; a source of any
 * other type throws ClassCastException.
 */
package com.mirora;

import com.app.map.event.EventSource;
import com.a.render.Overlay;
import com.a.render.OverlayListener;

final class PoiResultListener implements OverlayListener {
    final Sphinx sphinx;

    PoiResultListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onEvent(EventSource eventsource) {
        Overlay overlay = (Overlay) eventsource;
        sphinx.showPoiOverlay(overlay);
    }

}
