/*
 * Clickable url text in the POI detail view. A tap does not open the link at once: it shows a
 * confirm dialog naming the url, and LinkConfirmListener opens it on confirm.
 */
package com.mirora.ui.poi;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class LinkSpan extends ClickableSpan {
    final PoiDetailFragment fragment;
    final String url;

    LinkSpan(PoiDetailFragment poidetailfragment, String s) {
        fragment = poidetailfragment;
        url = s;
    }

    @Override
    public final void onClick(View widget) {
        // The url is passed as the format argument of the info_open_in_browser message, so the
        // user sees the exact address first.
        DialogUtil.showConfirmDialog(fragment.activity, fragment.activity.getString(R.string.open_in_browser), fragment.activity.getString(R.string.info_open_in_browser, new Object[] {
            url
        }), 
                new LinkConfirmListener(this));
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // super is not called, so the span also skips ClickableSpan's default link color and keeps
        // the surrounding text's paint.
        ds.setUnderlineText(false);
        
    }


}
