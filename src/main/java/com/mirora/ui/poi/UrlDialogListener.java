/*
 * Handles the confirm dialog raised by CommentLinkSpan. The positive button parses the span's url
 * and starts an ACTION_VIEW intent for it; any other button only closes the dialog.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mirora.R;

final class UrlDialogListener implements DialogInterface.OnClickListener {
    
    final CommentLinkSpan span;
    
    UrlDialogListener(CommentLinkSpan span) {
        this.span = span;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.url));
            // Started for a result with page_none as the request code.
            span.adapter.activity.activity.startActivityForResult(intent, R.id.page_none);
            break;
        }
    }
}
