/*
 * Contract between a pinned-header list and its adapter: the list asks for the header state at a
 * position, then lets the adapter fill in the header view.
 */
package com.mirora.widget;

import android.view.View;

public interface PinnedHeaderProvider {
    /**
     * 供PinnedHeaderListView使用，返回指定位置的pinned header状态
     *
     * @return 0：不显示，1：显示，2：被下一个分组推上
     */
    int getPinnedHeaderState(int position);
    /**
     * 被PinnedHeaderListView调用的接口，用来配置如何显示被pinned住的headerview的内容
     */
    void configurePinnedHeader(View headerView, int adapterPosition);
}
