package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirora.R;

final class StartDateItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Outer class instance
     */
    final DateListView dateList;

    /**
     * Constructor
     * @param dateList Outer class instance
     */
    StartDateItemClickListener(final DateListView dateList) {
        this.dateList = dateList;
    }

    /**
     * Clamps the tapped row to at most startDates.size() - 5. Below that, rows 0 and 1 map to 2,
     * or to 1 when isEarlyMorning. Example: 40 dates allow rows up to 35.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Copy position
        int newPosition = position;

        // If over the maximum
        if (newPosition > this.dateList.startDates.size() - 4 - 1) {
            newPosition = this.dateList.startDates.size() - 4 - 1;
        } else {
            // If not early morning
            if (!this.dateList.isEarlyMorning) {
                // If over the minimum
                if (position <= 1) {
                    newPosition = 2;
                }
            } else {
                // If over the minimum
                if (position <= 1) {
                    newPosition = 1;
                }
            }
        }

        // Update start date
        this.dateList.startDay = newPosition;
        // A new start resets the end choice to row 1 before the end list is refreshed.
        this.dateList.endDay = 1;
        // Redraw so the adapter marks the new startDay. The list is then scrolled so one row sits
        // above it.
        this.dateList.startAdapter.notifyDataSetChanged();

        // Scroll start date list
        this.dateList.startList.setSelectionFromTop(newPosition - 1, 0);

        // Refresh end date list
        this.dateList.refreshEndList();

        // Log the action
        dateList.statistics.logArgs(dateList.statPrefix+"YCBB", ((TextView)view.findViewById(R.id.name)).getText());
    }
}
