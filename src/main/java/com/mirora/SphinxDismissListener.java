/*
 * Logs the ZBZE statistics event each time the dialog this listener is attached to is dismissed,
 * whatever the reason.
 */
package com.mirora;

import android.content.DialogInterface;

final class SphinxDismissListener implements DialogInterface.OnDismissListener {
    final Sphinx sphinx;

    SphinxDismissListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        sphinx.statsManager.logArgs("ZBZE");
    }
}
