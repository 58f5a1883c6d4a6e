/*
 * Clamps the clicked hour row to the range 2 to size minus 3, selects it, redraws the column and
 * scrolls so it sits third from the top. Example with 28 rows: a click on row 0 selects row 2 and
 * scrolls to row 0, and a click on row 27 selects row 25 and scrolls to row 23.
 */
package com.mirora.widget;

import android.view.View;
import android.widget.AdapterView;

final class TimeListFirstClickListener implements AdapterView.OnItemClickListener {
    final TimeListView timeList;
    
    TimeListFirstClickListener(TimeListView list) {
        timeList = list;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int scrollIndex = position;
        if (position < 2) {
            scrollIndex = 2;
        } else if (position > timeList.hourList.size() - 3) {
            scrollIndex = timeList.hourList.size() - 3;
        }
        timeList.selectedHour = scrollIndex;
        timeList.hourAdapter.notifyDataSetChanged();
        timeList.hourListView.setSelectionFromTop(scrollIndex - 2, 0);
    }
}
