package com.mirora.ui.traffic;

import android.content.DialogInterface;

/**
 * Listens for dismissal of the disambiguation dialog and records
 * the statistic.
 */
final class DialogDismissListener
        implements DialogInterface.OnDismissListener {

    final RouteSearchFragment owner;

    DialogDismissListener(final RouteSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Runs on every dismissal, whether or not a candidate was picked.
        owner.stats.logArgs("BFZE");
    }
}
