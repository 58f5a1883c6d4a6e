/*
 * Carries the URL and Banner chosen in AppItemClickListener. On the dialog's positive button, it
 * starts a download through DownloadService, named with the banner's title and passed
 * ApkInstallNotifier's shared instance.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.model.Banner;
import com.mirora.service.download.ApkInstallNotifier;
import com.mirora.service.download.DownloadService;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    AppItemClickListener parent;

    String url;

    Banner app;

    DownloadConfirmListener(AppItemClickListener parent, String url, Banner app) {
        super();
        this.parent = parent;
        this.url = url;
        this.app = app;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Any other button starts nothing.
            DownloadService.startDownload(parent.activity.context, url, app.getTitle(), ApkInstallNotifier.getInstance());
        }
    }

}
