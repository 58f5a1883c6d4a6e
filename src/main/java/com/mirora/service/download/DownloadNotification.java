/*
 * Holds the per-task state of a download notification: its key, title, view, notification object,
 * id, completion flag and start time.
 */
package com.mirora.service.download;

import android.app.Notification;
import android.widget.RemoteViews;

public final class DownloadNotification {
    
    String taskKey;
    
    /**
     * 通知栏title
     */
    String title;
    
    /**
     * 下载进度view
     */
    RemoteViews contentView;
    
    /**
     * 通知栏通知项 
     */
    Notification notification;
    
    /**
     * 通知栏通知项的Id
     */
    int notificationId = 0;
    
    /**
     * 是否下载完成
     */
    boolean completed = false;
    
    /**
     * 开始下载时间
     */
    long startTime;
    
    /**
     * The start time is taken from the wall clock when the object is built.
     */
    DownloadNotification(String taskKey, String title, RemoteViews contentView, Notification notification, int notificationId) {
        this.taskKey = taskKey;
        this.title = title;
        this.contentView = contentView;
        this.notification = notification;
        this.notificationId = notificationId;
        this.startTime = System.currentTimeMillis();
    }
}
