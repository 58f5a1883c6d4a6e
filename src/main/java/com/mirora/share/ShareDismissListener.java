/*
 * Logs a statistics event, tagged with the menu's log prefix, whenever the share menu dialog
 * closes after an item was tapped.
 */
package com.mirora.share;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnDismissListener {

    final ShareMenuItemClickListener parent;
    
    ShareDismissListener(ShareMenuItemClickListener onClick) {
        parent = onClick;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        parent.statLogger.logArgs(parent.logPrefix+"ZUZE");
    }

}
