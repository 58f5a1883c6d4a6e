/*
 * Shows the overlay behind the map's info bubble again through Sphinx.showPoiOverlay, but only
 * when the bubble is visible and has an overlay; otherwise it does nothing.
 */
package com.mirora;

import com.a.render.Overlay;
import com.a.render.TextBubble;

final class LocationUpdateTask implements Runnable {
    final Sphinx sphinx;

    LocationUpdateTask(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        TextBubble textBubble = sphinx.mapView.getInfoWindow();
        Overlay overlay = textBubble.getOverlay();
        
        if (textBubble.isVisible() && overlay != null) {
            sphinx.showPoiOverlay(overlay);
        }
    }

}
