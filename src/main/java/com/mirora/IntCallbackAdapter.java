/*
 * Forwards zoom level changes from the map engine to the UI thread, where IntCallbackRunnable
 * applies them to the map view.
 */
package com.mirora;

import com.mirora.map.ZoomCallback;

final class IntCallbackAdapter implements ZoomCallback {
    final Sphinx sphinx;

    IntCallbackAdapter(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onZoomChanged(int i) {
        sphinx.runOnUiThread(new IntCallbackRunnable(this, i));
    }
}
