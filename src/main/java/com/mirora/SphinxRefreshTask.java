package com.mirora;

final class SphinxRefreshTask implements Runnable {
    final Sphinx sphinx;

    SphinxRefreshTask(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        // Posted when EditCommentActivity hands back to Sphinx: the POI detail page reloads its
        // comments and shows the new score, as after its activity result.
        sphinx.getPoiDetailFragment().requestRefresh();
        sphinx.getPoiDetailFragment().updateDetails();
    }

}
