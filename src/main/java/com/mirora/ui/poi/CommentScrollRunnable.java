/*
 * Clicks the list footer when the whole comment list fits on screen: the first visible position is
 * 0 and the last visible one reaches at least count minus 2, e.g. 3 with 5 rows.
 */
package com.mirora.ui.poi;

final class CommentScrollRunnable implements Runnable {
 
    CommentScrollRunnable(CommentListActivity commentlistactivity)
    {
        super();
        panel = commentlistactivity;
    }

    public final void run()
    {
        if (panel.hotListView.getLastVisiblePosition() >= -2 + panel.hotListView.getCount() && panel.hotListView.getFirstVisiblePosition() == 0)
        {
            panel.hotListView.getFooterView().performClick();
            return;
        }
    }

    final CommentListActivity panel;
}
