/*
 * Loads the next page of trips automatically when the whole loaded list fits on screen, so the
 * user never has to scroll to reach the footer. ResultHandler posts it one second after each page
 * that leaves the footer enabled.
 */
package com.mirora.ui.more;

import com.a.render.ContentType;
import com.mirora.model.TripRecord;

final class ItemLoadMoreRunnable implements Runnable {

    final FavoriteFragment fragment;

    ItemLoadMoreRunnable(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // getCount includes the footer. With 5 trips and a footer the count is 6, so the check
        // holds when row 4 or later is visible while row 0 is still visible.
        if (fragment.itemListView.getLastVisiblePosition() >= fragment.itemListView.getCount() - 2
                && fragment.itemListView.getFirstVisiblePosition() == 0) {
            // Uses the same lock as the other load starters, so the footer check and the thread
            // start happen as one step.
            synchronized(fragment) {
                if (!fragment.itemListView.isFooterEnabled()) {
                    fragment.itemListView.setRefreshState(false, 3);// 设置刷新完成
                } else {
                    fragment.itemListView.setRefreshState(false, 2);// 开始显示出加载更多
                    int size = fragment.itemList.size();
                    // The next page starts at the last held trip's created time; an empty list
                    // starts from Long.MAX_VALUE, the newest row.
                    long startTime = (size > 0) ? ((TripRecord) fragment.itemList.get(size - 1)).getCreatedTime() : Long.MAX_VALUE;
                    LoadThread loadThread = new LoadThread(fragment);
                    loadThread.storeType = ContentType.TRAFFIC;
                    loadThread.startTime = startTime;
                    loadThread.start();
                    fragment.stats.logArgs(fragment.statsTag+"ZKBD");
                }
            }
        }
    }
}
