/*
 * Writes the checked tag options into the tags button as a comma-separated list, then dismisses
 * the dialog.
 */
package com.mirora.ui.poi;

import android.app.Dialog;
import android.view.View;

final class SelectionDoneClickListener implements
        android.view.View.OnClickListener {
    final EditCommentActivity activity;

    final Dialog dialog;

    SelectionDoneClickListener(EditCommentActivity edicommentactivity,
            Dialog dialog1) {
        activity = edicommentactivity;
        dialog = dialog1;
    }

    public final void onClick(View v) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, count = activity.tagChecked.length; i < count; i++) {
            if (!activity.tagChecked[i]) {
                continue;
            }
            // A comma goes before every entry except the first. With options 0 and 2 checked, the
            // text is tagOptions[0], a comma, then tagOptions[2]. tagOptions must be at least as
            // long as tagChecked.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(activity.tagOptions[i]);
        }

        activity.tagsButton.setText(builder.toString());
        dialog.dismiss();
    }
}
