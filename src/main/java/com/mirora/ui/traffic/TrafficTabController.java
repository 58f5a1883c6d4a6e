/*
 * Helper for the route-search page's tab group and suggestion positions. It maps a suggestion's
 * list position to a position within its own item type and checks a tab in code. It also logs tab
 * and secondary clicks per point field.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;

import com.mirora.model.PlaceItem;
import com.mirora.widget.ListItemAdapter;

/**
 * 公交查询Tab选择与统计辅助
 */
public final class TrafficTabController {

    private RouteSearchFragment host;
    
    /**
     * True except while checkTab runs.
     */
    boolean ignoreCheck = true;
    
    public TrafficTabController(RouteSearchFragment host) {
        this.host = host;
    }

    /**
     * 输入框有内容且点击的是类型2的项时，序号减去列表开头类型1的项的数量
     * @param position 当前选中的项
     * @return 返回新的序号
     */
    public int adjustPosition(RoutePointField field, int position) {
        String text = field.getEditText().getText().toString();
        // With empty input the position is returned unchanged, and the adapter is not read.
        if (TextUtils.isEmpty(text)) {
            return position;
        }
        ListItemAdapter adapter = (ListItemAdapter) host.suggestionList.getAdapter();
        PlaceItem item = (PlaceItem) adapter.getItem(position);
        int type = item.type;
        
        // 类型1的项,序号不变
        if (type == 1) {
            return position;
        }
        
        // 类型2的项，减去开头连续的类型1的项
        if (type == 2) {
            // Example: item types [1,1,2,2] and position 3 give offset 2, so 1 is returned.
            final int count = adapter.getCount();
            int offset = 0;
            for (int i=0; i < count; i++) {
                PlaceItem other = (PlaceItem) adapter.getItem(i);
                if (other.type == 1) {
                    offset++;
                } else {
                    // Counting stops at the first item that is not type 1, so type 1 items later
                    // in the list are not subtracted.
                    break;
                }
            }
            return position - offset;
        }
        return position;
    }
    
    /**
     * 选中Tab，选中期间ignoreCheck为false
     * @param checkedId 请求选中的tab
     */
    public void checkTab(int checkedId) {
        // ignoreCheck is false only for the duration of modeGroup.check, then set back to true.
        ignoreCheck = false;
        this.host.modeGroup.check(checkedId);
        ignoreCheck = true;
    }

    public void logTabClick(RoutePointField field) {
        // Each field gets its own event suffix, and fields are compared by identity; any other
        // field logs nothing.
        if (field == host.startField) {
            host.stats.logArgs(host.statsTag+"AG");
        } else if (field == host.endField) {
            host.stats.logArgs(host.statsTag+"AH");
        } else if (field == host.searchField) {
            host.stats.logArgs(host.statsTag+"AI");
        }
    }


    public void logSecondaryClick(RoutePointField field) {
        // Only the start and end fields log a secondary click; the search field and any other
        // field log nothing.
        if (field == host.startField) {
            host.stats.logArgs(host.statsTag+"AJ");
        } else if (field == host.endField) {
            host.stats.logArgs(host.statsTag+"AK");
        }
    }
    
}
