/*
 * Applies a tapped year in DatePickerView. It stores the year index, rebuilds the month list for
 * that year and moves the month choice back to its first row.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

import com.mirora.R;
import com.mirora.util.DateUtil;

final class YearItemClickListener implements AdapterView.OnItemClickListener {
	final DatePickerView owner;

	YearItemClickListener(DatePickerView view) {
		owner = view;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions past the year items are ignored.
		if (position < owner.yearItems.size()) {
			owner.yearOffset = position;
			
			if (position != owner.yearOffset) {
				owner.monthOffset = 0;
			}
			
			owner.yearAdapter.notifyDataSetChanged();
			
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(DateUtil.getCurrentTimeMillis(owner.activity));
			
			owner.monthItems.clear();

			int startMonth = 0;

			// Only the current year starts at today's month. With today in month index 8 it lists
			// four months, and later years list twelve.
			if (owner.yearOffset == 0) {
				startMonth = today.get(Calendar.MONTH);
			}

			for (int monthIndex = startMonth; monthIndex < 12; monthIndex++) {
				Object[] monthArgs = new Object[2];
				monthArgs[0] = Integer.valueOf(monthIndex + 1);
				monthArgs[1] = owner.activity.getString(R.string.month);
				
				owner.monthItems.add(String.valueOf(monthArgs[0]) + String.valueOf(monthArgs[1]));
			}
			
			owner.monthOffset = 0;
			
			owner.monthAdapter.notifyDataSetChanged();
			// When the list is scrolled past its second row, the scroll to the top is posted to
			// run later instead of being done at once.
			if (owner.monthList.getFirstVisiblePosition() > 1) {
				owner.monthList.post(new ScrollToTopRunnable(this));
			} else {
				owner.monthList.setSelectionFromTop(0, 0);
			}
			
			// The month count may have changed, so both list heights are capped again.
			owner.layoutLists();
		}
	}
}
