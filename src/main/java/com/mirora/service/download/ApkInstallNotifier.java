/*
 * Posts a finished-download notification that, when tapped, opens the downloaded file with the
 * package-archive MIME type so the system can offer to install it. A single lazily created
 * instance serves every caller. Each call clears any notification posted under the task key's hash
 * and under the title's hash, then posts the new one under the title's hash.
 */
package com.mirora.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.mirora.R;

import java.io.File;

public final class ApkInstallNotifier implements InstallNotifier {
    
    private static ApkInstallNotifier instance = null;
    
    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ApkInstallNotifier getInstance() {
        if (instance == null) {
            instance = new ApkInstallNotifier();
        }
        return instance;
    }

    @Override
    public final void showInstallNotification(Context context, File tempFile, String mTaskKey, String title) {
        Intent installIntend = new Intent(Intent.ACTION_VIEW);
        installIntend.setAction("android.intent.action.VIEW");
        installIntend.setDataAndType(Uri.fromFile(tempFile), "application/vnd.android.package-archive");
        installIntend.setFlags(0x80000);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = title;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id comes from the title, so a second call with the same title replaces the first
        // notification and reuses its pending-intent request code.
        int id = title.hashCode();
        RemoteViews contentView;
        // Below API level 14 the older layout is used, and no status text is set on it.
        if (Build.VERSION.SDK_INT < 14) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress_v13);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
            contentView.setTextViewText(R.id.notification_operate_status, context.getString(R.string.apk_download_complete));
        }
        contentView.setTextViewText(R.id.notification_taskname, title);
        contentView.setTextViewText(R.id.notification_operate, context.getString(R.string.apk_tap_to_install));
        // The bar is drawn full, at 100 of 100, and not indeterminate.
        contentView.setProgressBar(R.id.notification_progress, 100, 100, false);
        notification.contentView = contentView;
        notification.contentIntent = PendingIntent.getActivity(context, id, installIntend, 0);
        // Cancelling by the task key's hash removes any notification posted for this task under
        // that id before the install notice appears.
        manager.cancel(mTaskKey.hashCode());
        manager.cancel(id);
        manager.notify(id, notification);
    }
    
}
