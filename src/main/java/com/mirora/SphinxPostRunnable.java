/*
 * Reposts the shared pending runnable after removing any queued copy, leaving one copy queued.
 */
package com.mirora;

final class SphinxPostRunnable implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run()
    {
        sphinx.handler.removeCallbacks(sphinx.pendingRunnable);
        sphinx.handler.post(sphinx.pendingRunnable);
    }

    SphinxPostRunnable(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
