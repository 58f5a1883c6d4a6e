/*
 * Forwards a render-layer click to Sphinx's info-window click handling.
 */
package com.mirora;

import com.a.render.ClickListener;

final class MapResetListener implements ClickListener {

    final Sphinx sphinx;

    @Override
    public final void onClick()
    {
        Sphinx.onInfoWindowClicked(sphinx);
    }

    MapResetListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
