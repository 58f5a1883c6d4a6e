/*
 * Forwards each page selection to a PageSelectListener and logs it under the page tag. Once the
 * pager rests on the last page for more than two scroll callbacks, it hands tipCallback to the tip
 * popup once.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.mirora.cache.ActionLog;
import com.mirora.widget.PositionListener;
import com.mirora.widget.SpringbackCallback;

public final class DiscoverPageChangeListener implements ViewPager.OnPageChangeListener {
    Context context;
    /**
     * Set by the owner. Only the last page (pageCount - 1) counts toward the tip.
     */
    public int pageCount = 0;
    public SpringbackCallback tipPopup;
    public PositionListener tipCallback;
    public PageSelectListener pageListener;
    String pageTag;
    /**
     * Public so the owner can reset it. Once true, the tip is never handed over again.
     */
    public boolean tipShown = false;
    int scrollCount = 0;

    public final void onPageScrollStateChanged(int state) {
    }

    public DiscoverPageChangeListener(Context context, PageSelectListener pageListener, PositionListener tipCallback, String str) {
        this.pageListener = pageListener;
        this.tipCallback = tipCallback;
        this.context = context;
        this.pageTag = str;
    }

    public final void onPageScrolled(int i, float f, int roundedOffset) {
        // Dragging on past the last page shows the tip once
        if (i == this.pageCount - 1 && roundedOffset == 0) {
            this.scrollCount++;
            if (this.scrollCount > 2 && this.tipPopup != null && this.tipPopup.isScrollable() && !this.tipShown) {
                this.tipPopup.setPositionListener(this.tipCallback);
                this.tipShown = true;
            }
        }
    }

    public final void onPageSelected(int i) {
        this.pageListener.onPageChanged(i);
        // Resetting on each selection means the count only grows while the pager stays on the last
        // page.
        this.scrollCount = 0;
        ActionLog.getInstance(this.context).logArgs(new StringBuilder(String.valueOf(this.pageTag)).append("ZF").toString(), Integer.valueOf(i));
    }
}
