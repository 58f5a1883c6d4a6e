/*
 * Pairs one inflated item view with an in-use flag; ViewListContainer keeps these in a pool and
 * reuses them across setItems calls.
 */
package com.mirora.widget;

import android.view.View;

final class RecyclableItemView {
    /**
     * 可复用的view
     */
    View view;
    /**
     * 标记该view是否正在使用；每次更新列表时全部设为未使用，再从中取未使用的view复用，不够时创建新的
     */
    boolean inUse;
    /**
     * 该view所属的ViewListContainer
     */
    final ViewListContainer container;

    public RecyclableItemView(ViewListContainer c, int itemLayoutId) {
        container = c;
        // Starts in use because it is created for an item that is placed right away.
        inUse = true;
        view = c.inflater.inflate(itemLayoutId, null);
    }
}
