/*
 * Item listener for a list of picture sources. Positions 0 and 1 log a statistic and put an
 * EXTRA_REQUEST_CODE value on a shared Intent. Every click then starts AddPictureActivity for a
 * result with the stored request code and dismisses the dialog.
 */
package com.mirora.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.cache.ActionLog;
import com.mirora.ui.common.AddPictureActivity;

final class PictureSourceClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;
    final Intent intent;
    final String statPrefix;
    final int requestCode;
    final Dialog dialog;

    PictureSourceClickListener(Activity a, Intent i, String s, int r, Dialog d) {
        this.activity = a;
        this.intent = i;
        this.statPrefix = s;
        this.requestCode = r;
        this.dialog = d;
    }

    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        ActionLog actionLog = ActionLog.getInstance(this.activity);
        this.intent.setClass(this.activity, AddPictureActivity.class);
        // Position 0 maps to extra value 1 and position 1 to 0. Any other position leaves the
        // extras alone, so a value from an earlier click stays on the same Intent object.
        if (position == 0) {
            actionLog.logArgs(this.statPrefix + "YF");
            this.intent.putExtra("EXTRA_REQUEST_CODE", 1);
        } else if (position == 1) {
            actionLog.logArgs(this.statPrefix + "YD");
            this.intent.putExtra("EXTRA_REQUEST_CODE", 0);
        }
        this.activity.startActivityForResult(this.intent, this.requestCode);
        this.dialog.dismiss();
    }
}
