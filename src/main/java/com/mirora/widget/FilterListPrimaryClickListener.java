package com.mirora.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.cache.ActionLog;
import com.mirora.model.FilterNode;

import java.util.List;

/**
 * Handles clicks in the first-level list. A node with children fills the second list, and a leaf
 * is selected straight away.
 */
final class FilterListPrimaryClickListener implements AdapterView.OnItemClickListener {
    final FilterListView filterList;

    FilterListPrimaryClickListener(FilterListView list) {
        filterList = list;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks at or past the end of childItems are ignored.
        if (position >= filterList.childItems.size()) {
            return;
        }
        FilterNode root = (FilterNode)filterList.childItems.get(position);

        Context context = filterList.getContext();
        ActionLog actionLog = ActionLog.getInstance(context);
        // Logs the position and label before any state changes.
        actionLog.logArgs(filterList.statPrefix + "ZCBA", position, root.getFilter().getName());

        List children = root.getChildren();
        if (children.size() != 0) {
            // The previous index is kept because the reload decision below compares the old id
            // with the clicked id.
            int oldSelectedIndex = filterList.selectedIndex;
            filterList.selectedIndex = position;
            filterList.adapter.notifyDataSetChanged();
            filterList.selectedChildItems.clear();
            filterList.selectedChildItems.addAll(children);

            // 如果子项中存在选中的项，则高亮显示
            int lastSelectedIndex = -1;
            // Searches from the end, so the last selected child wins when several are selected.
            for (int i = filterList.selectedChildItems.size() - 1; i >= 0; i--) {
                if (((FilterNode)filterList.selectedChildItems.get(i)).isSelected()) {
                    lastSelectedIndex = i;
                    break;
                }
            }
            
            // A child is highlighted and scrolled to only if its parent id equals the clicked
            // parent's id. Otherwise -1 is used, meaning none.
            boolean needsScroll = lastSelectedIndex != -1 && ((FilterNode)filterList.selectedChildItems.get(lastSelectedIndex)).getFilter().getParentId() == ((FilterNode)filterList.childItems.get(filterList.selectedIndex)).getFilter().getId();

            // With needsReload set, a nonzero clicked id always rebuilds the child list. Id 0
            // rebuilds it only when the old id was nonzero, and then keeps only child 0 as
            // highlight. If both ids are 0, the child list is left untouched.
            if (filterList.needsReload) {
                // 根据原选中项与点击项的类型重新设置子列表
                int oldMode = ((FilterNode)filterList.childItems.get(oldSelectedIndex)).getFilter().getId();
                int clickMode = ((FilterNode)filterList.childItems.get(position)).getFilter().getId();
                if (clickMode != 0) {
                    lastSelectedIndex = needsScroll == false ? -1 : lastSelectedIndex; 
                    filterList.childListView.setData(filterList.selectedChildItems, false, false, lastSelectedIndex);
                } else {
                    if (oldMode != 0) {
                        lastSelectedIndex = lastSelectedIndex == 0 ? lastSelectedIndex : -1;
                        filterList.childListView.setData(filterList.selectedChildItems, true, true, lastSelectedIndex);
                    }
                }
            } else {
                if (filterList.wasReload) {
                    lastSelectedIndex = needsScroll == false ? -1 : lastSelectedIndex; 
                    filterList.childListView.setData(filterList.selectedChildItems, false, false, lastSelectedIndex);
                } else {
                    // The highlight is updated in place. The scroll is posted so it runs after
                    // this click returns.
                    filterList.childListView.getAdapter().setHighlightPosition(needsScroll ? lastSelectedIndex : -1);
                    filterList.childListView.getAdapter().notifyDataSetChanged();
                    lastSelectedIndex = needsScroll == false ? -1 : lastSelectedIndex; 
                    final int scrollIndex = lastSelectedIndex;
                    filterList.handler.post(new FilterListDelayedScrollRunnable(this, scrollIndex));
                }
            }
        } else {
            // For a leaf, the child list is emptied before the node is selected.
            filterList.selectedChildItems.clear();
            filterList.childListView.getAdapter().notifyDataSetChanged();
            FilterListView.selectChild(filterList, root);
        }
    }
}
