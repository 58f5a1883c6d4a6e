package com.mirora.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.mirora.R;
import com.mirora.android.http.HttpHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用下载服务
 * <p>
 * Downloads an app's package in the background, shows its progress in a notification, and when
 * it is complete hands the file to the caller's InstallNotifier. Each URL is downloaded once at a
 * time: asking for one already in downloadList does nothing.
 */
public class DownloadService extends Service {

    /** The URLs being downloaded. */
    public static final List downloadList = new ArrayList();

    private static final Map notifiers = new HashMap();

    /** The notification is redrawn at most this often, in milliseconds. */
    private static final long PROGRESS_INTERVAL = 1000L;

    /**
     * Starts downloading url unless it is already under way; title names it in the notifications.
     */
    public static void startDownload(Context context, String url, String title, InstallNotifier notifier) {
        synchronized (downloadList) {
            if (downloadList.contains(url)) {
                return;
            }
            downloadList.add(url);
            notifiers.put(url, notifier);
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("url")) {
            final String url = intent.getStringExtra("url");
            final String title = intent.getStringExtra("title");
            new Thread(new Runnable() {
                public void run() {
                    download(url, title);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    private void download(String url, String title) {
        Context context = getApplicationContext();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadNotification progress = createNotification(context, url, title);
        manager.notify(progress.notificationId, progress.notification);

        File directory = context.getExternalFilesDir(null);
        if (directory == null) {
            directory = context.getFilesDir();
        }
        File file = new File(directory, Integer.toHexString(url.hashCode()) + ".apk");
        HttpClient client = HttpHelper.createClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
                throw new IOException("status " + response.getStatusLine().getStatusCode());
            }
            long length = entity.getContentLength();
            InputStream in = entity.getContent();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                long shown = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (length > 0 && now - shown >= PROGRESS_INTERVAL) {
                        shown = now;
                        progress.contentView.setProgressBar(R.id.notification_progress, 100, (int) (done * 100 / length), false);
                        manager.notify(progress.notificationId, progress.notification);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            progress.completed = true;
            InstallNotifier notifier;
            synchronized (downloadList) {
                notifier = (InstallNotifier) notifiers.get(url);
            }
            if (notifier != null) {
                notifier.showInstallNotification(context, file, progress.taskKey, title);
            } else {
                manager.cancel(progress.notificationId);
            }
        } catch (Exception e) {
            file.delete();
            progress.contentView.setTextViewText(R.id.notification_operate, getString(R.string.apk_download_failed));
            progress.notification.flags = Notification.FLAG_AUTO_CANCEL;
            manager.notify(progress.notificationId, progress.notification);
        } finally {
            client.getConnectionManager().shutdown();
            synchronized (downloadList) {
                downloadList.remove(url);
                notifiers.remove(url);
                if (downloadList.isEmpty()) {
                    stopSelf();
                }
            }
        }
    }

    /**
     * The progress notification of a download, posted under the hash of its URL (the task key),
     * which ApkInstallNotifier clears when it posts its own.
     */
    private DownloadNotification createNotification(Context context, String url, String title) {
        RemoteViews contentView;
        if (Build.VERSION.SDK_INT < 14) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress_v13);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
            contentView.setTextViewText(R.id.notification_operate_status, "");
        }
        contentView.setTextViewText(R.id.notification_taskname, title);
        contentView.setTextViewText(R.id.notification_operate, context.getString(R.string.apk_downloading));
        contentView.setProgressBar(R.id.notification_progress, 100, 0, false);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = title;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = contentView;
        notification.contentIntent = PendingIntent.getActivity(context, url.hashCode(), new Intent(), 0);
        return new DownloadNotification(url, title, contentView, notification, url.hashCode());
    }
}
