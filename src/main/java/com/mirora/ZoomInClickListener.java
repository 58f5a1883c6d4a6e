/*
 * On click, logs FBBG, sends MSG_RELOAD, zooms the map in, then refreshes the zoom controls for
 * the new level.
 */
package com.mirora;

import android.view.View;

final class ZoomInClickListener implements android.view.View.OnClickListener {

    final Sphinx sphinx;

    @Override
    public void onClick(View view)
    {
        sphinx.statsManager.logArgs("FBBG");
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_RELOAD);
        sphinx.mapView.zoomIn();
        sphinx.updateZoomControls();
    }

    ZoomInClickListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
