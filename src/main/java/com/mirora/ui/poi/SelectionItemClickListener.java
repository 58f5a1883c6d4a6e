/*
 * Flips the checked state of the tapped tag option and asks the adapter to redraw.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.widget.CheckableArrayAdapter;

final class SelectionItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {
    final EditCommentActivity activity;

    final CheckableArrayAdapter adapter;

    SelectionItemClickListener(EditCommentActivity edicommentactivity,
            CheckableArrayAdapter checkablearrayadapter) {
        activity = edicommentactivity;
        adapter = checkablearrayadapter;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        // XOR with true flips the flag. The row position indexes tagChecked directly, so the
        // adapter's rows must line up one to one with that array.
        activity.tagChecked[i] = activity.tagChecked[i] ^ true;
        adapter.notifyDataSetChanged();
    }
}
