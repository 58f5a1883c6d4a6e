/*
 * Runnable that, when run, calls fadeOutArrows on the DiscoverBannerFragment it was built with.
 */
package com.mirora.ui.discover;

final class ExpandRunnable implements Runnable {
    final DiscoverBannerFragment owner;

    ExpandRunnable(DiscoverBannerFragment owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.fadeOutArrows();
    }
}
