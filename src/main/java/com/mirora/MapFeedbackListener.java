/*
 * When the map reports ready, logs the FBBD event and asks the Sphinx handler for a forced reload
 * through MSG_RELOAD_FORCE.
 */
package com.mirora;

final class MapFeedbackListener implements com.mirora.map.ReadyCallback {

    final Sphinx sphinx;

    @Override
    public void onReady()
    {
        sphinx.statsManager.logArgs("FBBD");
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_RELOAD_FORCE);
    }

    MapFeedbackListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
