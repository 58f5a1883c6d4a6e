/*
 * Handles the clear-cache messages on the looper of the thread that created it: 10 shows progress,
 * 11 hides it and 12 shows the clear_finish_toast text as a long toast. Other codes are ignored.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirora.R;

final class SettingHandler extends Handler {
    
    final SettingActivity activity;
    
    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 10:
            activity.showProgress();
            break;
        case 11:
            activity.hideProgress();
            break;
        case 12:
            Toast.makeText(activity.context, activity.getString(R.string.clear_finish_toast), Toast.LENGTH_LONG).show();
            break;
        }
    }
}
