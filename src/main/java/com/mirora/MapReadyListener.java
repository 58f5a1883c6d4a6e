/*
 * Forwards each refresh callback to the UI thread as a MapReadyRunnable.
 */
package com.mirora;

final class MapReadyListener implements com.mirora.map.RefreshCallback {

    final Sphinx sphinx;

    @Override
    public void onRefresh()
    {
        sphinx.runOnUiThread(new MapReadyRunnable(this));
    }

    MapReadyListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
