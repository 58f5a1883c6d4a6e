/*
 * Posted by DatePickerView to cap the heights of both its lists when the UI thread runs it.
 */
package com.mirora.ui.hotel;

final class LayoutListsTask implements Runnable {
	final DatePickerView owner;
	
	LayoutListsTask(DatePickerView datePickerView) {
		owner = datePickerView;
	}

	public final void run() {
		owner.limitListHeight(owner.yearList);
		owner.limitListHeight(owner.monthList);
	}
}
