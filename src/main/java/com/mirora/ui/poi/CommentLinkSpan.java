/*
 * A clickable span over the name at the end of a comment's reply line. A tap logs the row position
 * and the span's text, then shows a confirm dialog. UrlDialogListener opens that text as a URL if
 * the user confirms.
 */
package com.mirora.ui.poi;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

/**
 * Holds the adapter to reach the activity's stats, tag and context, plus the row position and the
 * text passed to the dialog.
 */
final class CommentLinkSpan extends ClickableSpan {
    
    final CommentListAdapter adapter;
    
    final int position;
    
    final String url;
    
    CommentLinkSpan(CommentListAdapter adapter, int position, String url) {
        this.adapter = adapter;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.statsManager.logArgs(adapter.activity.logTag + "BA", Integer.valueOf(position), url);
        DialogUtil.showConfirmDialog(adapter.activity.activity, adapter.activity.activity.getString(R.string.comment_link_go_to),
                adapter.activity.activity.getString(R.string.comment_link_go_to_url, url), new UrlDialogListener(this));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Does not call the superclass, so neither the link colour nor the underline that
        // ClickableSpan applies by default is set on the linked text.
        ds.setUnderlineText(false);
    }

}
