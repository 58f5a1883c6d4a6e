package com.mirora;

final class SphinxMessageRunnable implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run()
    {
        // Delivers MSG_HIDE_HINT through the handler each time this is run or posted.
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_HIDE_HINT);
    }

    SphinxMessageRunnable(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
