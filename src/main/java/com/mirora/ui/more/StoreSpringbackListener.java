/*
 * Starts loading older places when the place list view reports false through its BooleanCallback,
 * and ignores true. The footer state decides the outcome: a disabled footer only ends the refresh
 * state, and an enabled one starts a LoadThread below the last held place's time.
 */
package com.mirora.ui.more;

import com.a.render.ContentType;
import com.mirora.model.Poi;
import com.mirora.widget.BooleanCallback;

final class StoreSpringbackListener implements BooleanCallback {

    final FavoriteFragment fragment;

    StoreSpringbackListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(boolean value) {
        if (!value) {
            // 加载更多
            synchronized(fragment) {
                if (!fragment.storeListView.isFooterEnabled()) {
                    fragment.storeListView.setRefreshState(false, 3);// 设置刷新完成
                } else {
                    fragment.storeListView.setRefreshState(false, 2);// 开始显示出加载更多
                    int size = fragment.storeList.size();
                    // With no places held, the query starts from Long.MAX_VALUE and so fetches
                    // from the newest stored row.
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
