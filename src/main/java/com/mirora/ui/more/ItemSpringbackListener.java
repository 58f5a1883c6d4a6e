/*
 * Starts loading the next page of trips when the trip list view reports a false value through its
 * BooleanCallback; a true value is ignored. With the footer disabled it only ends the refresh
 * state; otherwise it starts a LoadThread from the created time of the last trip held.
 */
package com.mirora.ui.more;

import com.a.render.ContentType;
import com.mirora.model.TripRecord;
import com.mirora.widget.BooleanCallback;

final class ItemSpringbackListener implements BooleanCallback {

    final FavoriteFragment fragment;

    ItemSpringbackListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(boolean value) {
        if (!value) {
            // 加载更多
            synchronized(fragment) {
                if (!fragment.itemListView.isFooterEnabled()) {
                    fragment.itemListView.setRefreshState(false, 3);// 设置刷新完成
                } else {
                    fragment.itemListView.setRefreshState(false, 2);// 开始显示出加载更多
                    int size = fragment.itemList.size();
                    // With no trips held, the query starts from Long.MAX_VALUE and so fetches from
                    // the newest stored row.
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
