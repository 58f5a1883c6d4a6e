/*
 * Dialog button handler that applies a page's pending changes through commitChanges and discards
 * the returned flag.
 */
package com.mirora.ui;

import android.content.DialogInterface;

final class ContentDismissListener implements DialogInterface.OnClickListener {
    
    final BaseContentView content;
    
    ContentDismissListener(BaseContentView content) {
        this.content = content;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        this.content.commitChanges();
    }
};
