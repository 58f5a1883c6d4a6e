/*
 * Logs a stats event when the content, average price or tag field gains focus, with one code per
 * field. Losing focus, and focus on other views, logs nothing.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.R;

final class TagFocusChangeListener implements View.OnFocusChangeListener {
    final EditCommentActivity activity;

    TagFocusChangeListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Case labels must be compile-time constants, so this switch depends on the R.id
            // values being final.
            switch (view.getId()) {
                case R.id.comment_content_edt:
                    activity.statsManager.logArgs(activity.logTag
                                    + "BB");
                    break;
                case R.id.avg_price_edt:
                    activity.statsManager.logArgs(activity.logTag
                                    + "BC");
                    break;
                case R.id.comment_tag_edt:
                    activity.statsManager.logArgs(activity.logTag
                                    + "BH");
                    break;
            }
        }
    }

}
