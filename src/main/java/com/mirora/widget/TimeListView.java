/*
 * Hour and minute picker made of two lists: hours 00 to 23, and minutes in steps of ten. Each list
 * is wrapped in two empty entries at both ends. Selections are indices into these padded lists, so
 * index 2 is the first real value. Both adapters are built in the constructor but attached only by
 * setSelectedPosition, and clearAdapters detaches them; click and scroll listeners built on this
 * view handle changes by the user.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.cache.ActionLog;

import java.util.ArrayList;
import java.util.List;

public class TimeListView
extends LinearLayout
{
	ListView hourListView;
	ListView minuteListView;
	
	TimeListAdapter hourAdapter;
	TimeListAdapter minuteAdapter;
	List hourList = new ArrayList();
	List minuteList = new ArrayList();
	int selectedHour = 0; // 00:00 by default
	int selectedMinute = 0; // 00:00 by default
	ActionLog accessor;
	Context context;
	
	public TimeListView(Context context)
	{
		this(context, null);
	}
	
	public TimeListView(Context context, AttributeSet atts)
	{
		super(context, atts);
		setFocusable(false);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.time_list_view, this, true);
		
		accessor = ActionLog.getInstance(context);
        this.context = context;
		hourList = new ArrayList();
		addPadding(hourList);
		// The hour list ends up with 28 entries, with "00" to "23" at indices 2 to 25. The minute
		// list below has 10 entries, with "00" to "50" at indices 2 to 7.
		for (int i = 0; i < 24; i++) {
			hourList.add(formatTwoDigits(i));
		}
		addPadding(hourList);
		
		minuteList = new ArrayList();
		addPadding(minuteList);
		for (int i = 0; i < 6; i++) {
			minuteList.add(formatTwoDigits(i*10));
		}
		addPadding(minuteList);
		
		hourListView = (ListView)findViewById(R.id.first_list);
		minuteListView = (ListView)findViewById(R.id.second_list);
		
		hourListView.setOnItemClickListener(new TimeListFirstClickListener(this));
		minuteListView.setOnItemClickListener(new TimeListSecondClickListener(this));
		hourListView.setOnScrollListener(new TimeListFirstScrollListener(this));
		minuteListView.setOnScrollListener(new TimeListSecondScrollListener(this));
		
		hourAdapter = (TimeListAdapter)new TimeListAdapter(this, context, hourList);
		// firstList tells the shared adapter class which of the two lists it serves.
		hourAdapter.firstList = true;
		minuteAdapter = (TimeListAdapter)new TimeListAdapter(this, context, minuteList);
		minuteAdapter.firstList = false;
	}
	
	/**
	 * Adds a leading zero to values below 10: 5 gives "05" and 10 gives "10".
	 */
	private static String formatTwoDigits(int numberVal) {
		String numberString = null;
		if (numberVal < 10) {
			numberString = "0" + numberVal;
		} else {
			numberString = String.valueOf(numberVal);
		}
		return numberString;
	}
	
	private static void addPadding(List list) {
		if (list == null) return;
		for (int i = 0; i < 2; i++) {
			list.add("");
		}
	}
	
	public final String getSelectedHour() {
		return (String)hourList.get(selectedHour);
	}
	
	public final void setSelectedPosition(int theHour, int theMinute) {
		hourListView.setAdapter(hourAdapter);
		minuteListView.setAdapter(minuteAdapter);
		
		// An index outside the padded list keeps the old selection, but the adapters are still
		// attached. Example: theHour 10 selects "08", and scrolling to index 8 puts "06" at the
		// top, so the selection is the third row shown.
		if (0 <= theHour && theHour < hourList.size()) {
			selectedHour = theHour;
			hourAdapter.notifyDataSetChanged();
			hourListView.setSelectionFromTop(selectedHour-2, 0);
		}
		if (0 <= theMinute && theMinute < minuteList.size()) {
			selectedMinute = theMinute;
			minuteAdapter.notifyDataSetChanged();
			minuteListView.setSelectionFromTop(selectedMinute-2, 0);
		}
	}
	
	public final String getSelectedMinute() {
		return (String)minuteList.get(selectedMinute);
	}
	
	public final int getHourIndex() {
		return selectedHour;
	}
	
	public final int getMinuteIndex() {
		return selectedMinute;
	}
	
	public final void clearAdapters() {
		hourListView.setAdapter(null);
		minuteListView.setAdapter(null);
	}
	
	public boolean hasFocus() {
		if (hourListView == null || minuteListView == null) return false;
		return (hourListView.hasFocus() || minuteListView.hasFocus());
	}
	
	/**
	 * Consumes touches that reach this layout itself.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
    
}
