/*
 * Contract for announcing that a downloaded file can be installed.
 */
package com.mirora.service.download;

import android.content.Context;

import java.io.File;

public interface InstallNotifier {
    public void showInstallNotification(Context context, File file, String taskKey, String title);
}
