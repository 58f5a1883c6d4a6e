/*
 * Handles a click in the picture preview dialog. It logs the action, removes the attached picture
 * from the send screen and closes the dialog.
 */
package com.mirora.share;

import android.view.View;

final class ImagePreviewClickListener implements View.OnClickListener {

    final WeiboSendDialog dialog;

    ImagePreviewClickListener(WeiboSendDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
   public final void onClick(View v) {
       dialog.stats.logArgs(dialog.pageTag+"BA");
       dialog.activity.resetPicture();
       dialog.dismiss();
   }
   
}
