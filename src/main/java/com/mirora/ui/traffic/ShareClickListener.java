/*
 * Handles the share button. It logs the click, captures the activity's panel layout as a bitmap
 * and saves it as a timestamped PNG under the configured image directory. It then opens a share
 * dialog for the saved file.
 */
package com.mirora.ui.traffic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class ShareClickListener implements View.OnClickListener {
    final TrafficCompassActivity activity;

    ShareClickListener(TrafficCompassActivity instance) {
        this.activity = instance;
    }

    @Override
    public final void onClick(View view) {
        activity.statsManager.logArgs(activity.logTag + "BB");
        String savePath = null;
        Bitmap bitmap = DialogUtil.captureView(activity.panelLayout);
        // Nothing is saved or shared when no image directory is set or the capture returns null;
        // the assignment inside the condition reads the directory once.
        if ((savePath = Preferences.getImageDirectory()) != null && !TextUtils.isEmpty(savePath) &&
          bitmap != null) {
          Uri uri = DialogUtil.saveBitmap(bitmap, 
                  new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(Calendar.getInstance().getTime()) + ".png", savePath);
          // The bitmap is recycled right after saving; only the returned Uri is used afterwards.
          if (bitmap.isRecycled() == false){
              bitmap.recycle();
          }
          // A failed save gives a null Uri, and then no dialog appears.
          if (uri != null){
              DialogUtil.showShareDialog(activity.activity, activity.getString(R.string.share_title_message), null, uri);
          }
        }
    }
}
