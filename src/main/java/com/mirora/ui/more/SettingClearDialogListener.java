/*
 * On the positive button, starts a SettingClearRunnable on a new thread so the disk cache is
 * cleared away from the thread that delivered the click. Other buttons do nothing.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

final class SettingClearDialogListener implements DialogInterface.OnClickListener {
    
    final SettingActivity activity;
    
    SettingClearDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {

            Thread thread = new Thread(new SettingClearRunnable(this));
            thread.start();
            
        }
    }
}
