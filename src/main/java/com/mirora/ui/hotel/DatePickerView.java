/*
 * A year and month picker made of two lists. setDate must run before any selection: it stores the
 * callback and log prefix, fills ten years from the current one, fills the months, and scrolls
 * both lists to the given date. yearOffset and monthOffset hold list indexes. confirmSelection
 * turns them back into a date for the callback, and LayoutListsTask caps each list at five rows.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.cache.ActionLog;
import com.mirora.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DatePickerView extends LinearLayout {
	Sphinx activity;
	CalendarCallback callback;
	
	Calendar selectedDate = Calendar.getInstance();
	Calendar today;
	String logPrefix;
	
	/**
	 * Index of the chosen row in yearItems, where 0 is the current year. It is -1 until setDate
	 * runs.
	 */
	int yearOffset = -1;
	/**
	 * Index of the chosen row in monthItems, counted from the list's first row rather than from
	 * the first month of the year.
	 */
	int monthOffset = -1;

	List yearItems = new ArrayList();
	List monthItems = new ArrayList();

	ListView yearList;
	ListView monthList;
	StringListAdapter yearAdapter;
	StringListAdapter monthAdapter;
	
	ActionLog settings;
	boolean pendingRefresh = false;

	public DatePickerView(Sphinx paramSphinx) {
		this(paramSphinx, (byte) 0);
	}

	private DatePickerView(Sphinx paramSphinx, byte unused) {
		super(paramSphinx, null);
		this.activity = paramSphinx;
		
		setFocusable(false);
		
		settings = ActionLog.getInstance(this.activity);
		
		((LayoutInflater) paramSphinx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_picker_view, this, true);
		
		yearList = (ListView) findViewById(R.id.year_list);
		monthList = (ListView) findViewById(R.id.month_list);
		
		findViewById(R.id.ruler).setOnTouchListener(new YearListTouchConsumer(this));
		findViewById(R.id.ruler_wrapper).setOnTouchListener(new MonthListTouchConsumer(this));
		
		setOnTouchListener(new PassThroughTouchListener(this));
				
		yearList.setOnItemClickListener(new YearItemClickListener(this));
		monthList.setOnItemClickListener(new ItemClickListener(this));
		
		monthList.setOnScrollListener(new ScrollListener(this));

		yearAdapter = new StringListAdapter(this, this.activity, yearItems);
		yearAdapter.useAltSelection = true;

		monthAdapter = new StringListAdapter(this, this.activity, monthItems);
		monthAdapter.useAltSelection = false;

		yearList.setAdapter(yearAdapter);
		monthList.setAdapter(monthAdapter);
		
		// Height capping is posted rather than run here, so it happens on the UI thread after
		// construction finishes.
		layoutLists();
	}

	final void layoutLists() {
		yearList.post(new LayoutListsTask(this));
	}

	// Applies the selected year and month offsets to the date and reports it
	final void confirmSelection() {
		selectedDate.set(Calendar.YEAR, today.get(Calendar.YEAR) + yearOffset);
		// In the current year the month list starts at today's month, so the offset is added to
		// it. Other years start at month 0. With today in month index 5, offset 3 gives month 8
		// this year but month 3 in a later year.
		selectedDate.set(Calendar.MONTH, (yearOffset == 0 ? today.get(Calendar.MONTH) : 0) + monthOffset);
		settings.logArgs(logPrefix + "BG", DateUtil.DATE_FORMAT.format(selectedDate.getTime()));
		callback.onDateSelected(selectedDate);
	}

	public final void limitListHeight(ListView list) {
		ViewGroup listItem = (ViewGroup) this.activity.getLayoutInflater().inflate(R.layout.string_list_item, list, false);
		((TextView) listItem.findViewById(R.id.item_text_TV)).setText("xx");
		
		listItem.measure(0, 0);
		int lineHeight = listItem.getMeasuredHeight();
		
		int maxLines = 5;
		int adapterItems = list.getCount();
		
		int visibleLines;
		visibleLines = (adapterItems > maxLines ? maxLines : adapterItems);
		
		// At most five rows are shown. With 40 px rows and 1 px dividers, twelve months give 5 ×
		// 41 = 205 px, two items give 82 px, and an empty list gives 0.
		int maxHeight = visibleLines * (lineHeight + list.getDividerHeight());
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = maxHeight;
		list.setLayoutParams(params);
	}

	public final void setDate(Calendar date, CalendarCallback callback, String prefix) {
		logPrefix = prefix;
		// The caller's Calendar is kept, not copied, so confirmSelection later changes that same
		// object.
		selectedDate = date;
		today = Calendar.getInstance();
		
		today.setTimeInMillis(DateUtil.getCurrentTimeMillis(this.activity));
		if (selectedDate == null) {
			selectedDate = today;
		}
		this.callback = callback;
		
		yearOffset = -1;
		monthOffset = -1;
		
		yearItems.clear();
		monthItems.clear();
		
		for (int index = 0; index < 10; index++) {
			Object[] args = new Object[2];
			args[0] = Integer.valueOf(today.get(Calendar.YEAR) + index);
			args[1] = this.activity.getString(R.string.year);
			
			yearItems.add(String.valueOf(args[0]) + String.valueOf(args[1]));
		}
		
		int startMonth = 0;
		
		yearOffset = (selectedDate.get(Calendar.YEAR) - today.get(Calendar.YEAR));
		
		if (yearOffset <= 0) {
			startMonth = today.get(Calendar.MONTH);
		}
		
		for (int index = startMonth; index < 12; index++) {
			Object[] args = new Object[2];
			args[0] = Integer.valueOf(index + 1);
			args[1] = this.activity.getString(R.string.month);
			monthItems.add(String.valueOf(args[0]) + String.valueOf(args[1]));
		}
		
		// For example, if today is month index 2 and the selected month is index 4 of the same
		// year, the list starts at the third month and the offset is 2, the fifth month's row.
		monthOffset = (selectedDate.get(Calendar.MONTH) - (yearOffset == 0 ? today.get(Calendar.MONTH) : 0));
		
		yearAdapter.notifyDataSetChanged();
		monthAdapter.notifyDataSetChanged();

		// A date before the current year gives a negative offset, so the list just shows its first
		// row.
		if (yearOffset >= 0) {
			yearList.setSelectionFromTop(yearOffset, 0);
		} else {
			yearList.setSelectionFromTop(0, 0);
		}
		
		if (monthOffset >= 0) {
			monthList.setSelectionFromTop(monthOffset, 0);
		} else {
			monthList.setSelectionFromTop(0, 0);
		}
	}
	
	public final boolean hasFocus() {
		// Reports focus when either list holds it, and false while either list is still
		// unassigned.
		return yearList != null && monthList != null && (yearList.hasFocus() || monthList.hasFocus());
	}

	public final boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
