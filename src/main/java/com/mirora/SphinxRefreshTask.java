package com.mirora;

final class SphinxRefreshTask implements Runnable {
    final Sphinx sphinx;

    SphinxRefreshTask(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        // Refreshes the search, bus and route panels, then history, in that order.
        sphinx.getSearchPanel().refresh();
        sphinx.getBusPanel().refresh();
        sphinx.getRoutePanel().refresh();
        sphinx.getHistory().refresh();
    }

}
