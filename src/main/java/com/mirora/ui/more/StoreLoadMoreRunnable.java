/*
 * Works like ItemLoadMoreRunnable but for places. ResultHandler posts it one second after a page
 * arrives, and it starts the next LoadThread only when the loaded list fits on screen: the last
 * visible row is the last place or the footer while row 0 is still visible.
 */
package com.mirora.ui.more;

import com.a.render.ContentType;
import com.mirora.model.Poi;

final class StoreLoadMoreRunnable implements Runnable {

    final FavoriteFragment fragment;

    StoreLoadMoreRunnable(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.storeListView.getLastVisiblePosition() >= fragment.storeListView.getCount() - 2
                && fragment.storeListView.getFirstVisiblePosition() == 0) {
            // Uses the same lock as the other load starters, so the footer check and the thread
            // start run as one step.
            synchronized(fragment) {
                if (!fragment.storeListView.isFooterEnabled()) {
                    fragment.storeListView.setRefreshState(false, 3);// 设置刷新完成
                } else {
                    fragment.storeListView.setRefreshState(false, 2);// 开始显示出加载更多
                    int size = fragment.storeList.size();
                    // The next page starts from the last held place's created time, or from
                    // Long.MAX_VALUE when no place is held.
                    long startTime = (size > 0) ? ((Poi) fragment.storeList.get(size - 1)).getCreatedTime() : Long.MAX_VALUE;
                    LoadThread loadThread = new LoadThread(fragment);
                    loadThread.storeType = ContentType.POI;
                    loadThread.startTime = startTime;
                    loadThread.start();
                    fragment.stats.logArgs(fragment.statsTag+"ZKBC");
                }
            }
        }
    }

}
