/*
 * Clears the DiskCache singleton on a background thread and reports through the activity's
 * uiHandler. It sends message 10 before clearing, and 11 and 12 after; SettingHandler maps these
 * to showing progress, hiding it and showing the finish toast.
 */
package com.mirora.ui.more;

import android.os.Message;

import com.mirora.cache.DiskCache;

final class SettingClearRunnable implements Runnable {
    
    final SettingClearDialogListener listener;
    
    SettingClearRunnable(SettingClearDialogListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        
        DiskCache diskcache = DiskCache.getInstance();
        
        // A separate Message for each send, since one Message cannot be queued more than once.
        Message[] mm = new Message[3];
        for (int i = 0; i < mm.length; i++) {
            mm[i] = new Message();
        }
        mm[0].what = 10;
        mm[1].what = 11;
        mm[2].what = 12;
        listener.activity.uiHandler.sendMessage(mm[0]);

        diskcache.clear();

        listener.activity.uiHandler.sendMessage(mm[1]);            
        listener.activity.uiHandler.sendMessage(mm[2]);
    }
 
}
