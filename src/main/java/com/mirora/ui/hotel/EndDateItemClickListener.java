/*
 * Handles a tap on the end-date list: clamps the position, stores it as endDay, restyles and
 * scrolls the list, refreshes the summary and logs the tapped row's text.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirora.R;

final class EndDateItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Outer class instance
     */
    final DateListView dateList;

    /**
     * Constructor
     * @param dateList Outer class instance
     */
    EndDateItemClickListener(final DateListView dateList) {
        this.dateList = dateList;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
    	// The upper bound is size minus 5, so the last four entries are never chosen; with 20
    	// items a tap on 17 becomes 15, and a tap on 0 becomes 1.
    	int newPosition = position;

        // Check position
        if (newPosition > this.dateList.endDates.size() - 4 - 1) {
        	newPosition = this.dateList.endDates.size() - 4 - 1;
        } else if (newPosition <= 0) {
        	newPosition = 1;
        }

        // Update end date
        this.dateList.endDay = newPosition;
        // Runs after endDay is set, so the redrawn rows mark the new end day.
        this.dateList.endAdapter.notifyDataSetChanged();

        // Scroll end date list
        this.dateList.endList.setSelectionFromTop(newPosition - 1, 0);

        // Update summary
        this.dateList.updateSummary();
        // Log the action
        dateList.statistics.logArgs(dateList.statPrefix+"YCBC", ((TextView)view.findViewById(R.id.name)).getText());
    }
}
