/*
 * Clamps the clicked minute row to the range 2 to size minus 3, selects it, redraws the column and
 * scrolls so it sits third from the top. Example with 64 rows: a click on row 63 selects row 61
 * and scrolls to row 59.
 */
package com.mirora.widget;

import android.view.View;
import android.widget.AdapterView;

final class TimeListSecondClickListener implements AdapterView.OnItemClickListener {
    final TimeListView timeList;
    
    TimeListSecondClickListener(TimeListView list) {
        timeList = list;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int scrollIndex = position;
        if (position < 2) {
            scrollIndex = 2;
        } else if (position > timeList.minuteList.size() - 3) {
            scrollIndex = timeList.minuteList.size() - 3;
        }
        
        timeList.selectedMinute = scrollIndex;
        timeList.minuteAdapter.notifyDataSetChanged();
        timeList.minuteListView.setSelectionFromTop(scrollIndex - 2, 0);
    }
}
