/*
 * Dialog button handler for the link confirmation raised by LinkSpan. It reads the url and the
 * hosting activity through the span it was built with.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mirora.R;

/**
 * Opens the span's url with an ACTION_VIEW intent only when the positive button is pressed.
 */
final class LinkConfirmListener implements DialogInterface.OnClickListener {
    final LinkSpan linkSpan;
    
    LinkConfirmListener(LinkSpan linkspan) {
        this.linkSpan = linkspan;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The negative or neutral button just lets the dialog close without opening anything.
            default:
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkSpan.url));
                // R.id.page_none serves as the request code, so any result comes back to the
                // activity tagged with that id.
                linkSpan.fragment.activity.startActivityForResult(intent, R.id.page_none);
                break;
        }
    }
}
