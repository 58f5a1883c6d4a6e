/*
 * When the dialog is dismissed, sends byte code -6 through the owning host's sender with a delay
 * of 250.
 */
package com.mirora.model;

import android.content.DialogInterface;

final class DialogDismissHandler implements android.content.DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
    	owner.host.sender.sendDelayed((byte) -6, 250L);
    }

    DialogDismissHandler(DialogHost host) {
        owner = host;
    }

    final DialogHost owner;
}
