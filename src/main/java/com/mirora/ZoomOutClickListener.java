/*
 * On click, logs FBBH, sends MSG_RELOAD, zooms the map out, then refreshes the zoom controls for
 * the new level.
 */
package com.mirora;

import android.view.View;

final class ZoomOutClickListener implements android.view.View.OnClickListener {

    final Sphinx sphinx;

    @Override
    public void onClick(View view)
    {
        sphinx.statsManager.logArgs("FBBH");
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_RELOAD);
        sphinx.mapView.zoomOut();
        sphinx.updateZoomControls();
    }

    ZoomOutClickListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
