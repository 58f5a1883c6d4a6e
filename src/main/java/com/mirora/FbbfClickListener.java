/*
 * Handles a click that enables the map view's current content type. It logs the event, then
 * refreshes map state, controls and content in that order, and does nothing when the map has no
 * content type.
 */
package com.mirora;

import android.view.View;

import com.a.render.ContentType;

final class FbbfClickListener implements android.view.View.OnClickListener {

    final Sphinx sphinx;

    @Override
    public void onClick(View view)
    {
        ContentType contenttype = sphinx.mapView.getContentType();
        if (contenttype != null) {
            sphinx.statsManager.logArgs("FBBF");
            contenttype.setEnabled(true);
            Sphinx.updateMapState(sphinx);
            sphinx.refreshMapControls();
            sphinx.mapView.refreshContent(ContentType.DEFAULT, false);
        }
    }

    FbbfClickListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
