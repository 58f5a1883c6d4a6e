/*
 * Turns a tap on a list row into a phone dial: the row position picks a number from the array, the
 * system dialer opens with that number filled in, and the dialog holding the list is dismissed.
 */
package com.mirora.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class DialPhoneListener implements AdapterView.OnItemClickListener {
    final String[] phoneNumbers;
    final Activity activity;
    final Dialog dialog;

    DialPhoneListener(String[] phoneNumbers, Activity activity, Dialog dialog) {
        this.phoneNumbers = phoneNumbers;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // ACTION_DIAL only fills in the dialer and does not place the call; position must be a
        // valid index into phoneNumbers.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.phoneNumbers[position]));
        this.activity.startActivity(intent);
        this.dialog.dismiss();
    }
}
