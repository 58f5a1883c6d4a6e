package com.mirora;

final class MapReadyRunnable implements Runnable {

    final MapReadyListener owner;

    @Override
    public void run()
    {
        // Nothing happens without pending state. The state is applied before the ready handling
        // runs.
        if (owner.sphinx.pendingState != null)
        {
            Sphinx.applyMapState(owner.sphinx, owner.sphinx.pendingState);
            Sphinx.onMapReady(owner.sphinx);
        }
    }

    MapReadyRunnable(MapReadyListener maplistener)
    {
        owner = maplistener;
    }
}
