/*
 * When run, calls Sphinx's resetPendingLocationToast for the held activity.
 */
package com.mirora;

final class SphinxDeferredInit implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run()
    {
        Sphinx.resetPendingLocationToast(sphinx);
    }

    SphinxDeferredInit(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
