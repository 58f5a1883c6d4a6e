/*
 * On the exit dialog's positive button, posts an upload task when Sphinx allows it, hides the
 * current page if there is one, and finishes the activity.
 */
package com.mirora;

import android.content.DialogInterface;

import com.mirora.ui.BaseContentView;

final class SphinxExitDialogListener implements DialogInterface.OnClickListener {

    final Sphinx sphinx;

    @Override
    public void onClick(DialogInterface dialoginterface, int i1)
    {
        switch (i1)
        {
        // Other buttons leave the activity open.
        case DialogInterface.BUTTON_POSITIVE:
        	if (Sphinx.shouldUploadAppList(sphinx)) {
                // The task is posted rather than run, so it executes later from the handler's
                // queue.
                sphinx.handler.post(new SphinxUpdateTask(this));
            }
        	BaseContentView updateProcessingPage2 = sphinx.getPageById(sphinx.getCurrentPageId());
        	if (updateProcessingPage2 != null) {
        		updateProcessingPage2.hide();
        	}
            sphinx.finish();
            break;
        }
    }

    SphinxExitDialogListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
