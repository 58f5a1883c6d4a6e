/*
 * Moves the map to the pending start city, then clears it so later refreshes skip the move. With
 * no start city it does nothing.
 */
package com.mirora;

final class MapReadyRunnable implements Runnable {

    final MapReadyListener owner;

    @Override
    public void run()
    {
        if (owner.sphinx.startCity != null)
        {
            Sphinx.moveToCity(owner.sphinx, owner.sphinx.startCity);
            Sphinx.clearStartCity(owner.sphinx);
        }
    }

    MapReadyRunnable(MapReadyListener maplistener)
    {
        owner = maplistener;
    }
}
