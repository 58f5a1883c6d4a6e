/*
 * Writes an action-log event when a dialog is dismissed; the event name is the caller's
 * eventPrefix followed by a fixed code, so dialogs that share this class log separate events.
 */
package com.mirora.util;

import android.content.DialogInterface;

import com.mirora.Sphinx;
import com.mirora.cache.ActionLog;

final class SphinxDismissLogger implements DialogInterface.OnDismissListener {
    final Sphinx sphinx;
    final String eventPrefix;

    SphinxDismissLogger(Sphinx sphinx, String eventPrefix) {
        this.sphinx = sphinx;
        this.eventPrefix = eventPrefix;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ActionLog.getInstance(this.sphinx).logArgs(this.eventPrefix + "ZVZE");
    }
}
