/*
 * On click, sends MSG_LOCATE, logs FBBA with the current location layer mode, then starts
 * locating.
 */
package com.mirora;

import android.view.View;

final class SphinxClickListener implements android.view.View.OnClickListener {

    final Sphinx sphinx;

    @Override
    public void onClick(View view)
    {
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_LOCATE);
        sphinx.statsManager.logArgs("FBBA", String.valueOf(sphinx.locationLayer.mode));
        sphinx.startLocating();
    }

    SphinxClickListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
