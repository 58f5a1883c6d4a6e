/*
 * Consumes every touch on the view it is attached to by returning true.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class YearListTouchConsumer implements View.OnTouchListener {
	final DatePickerView owner;
	
	YearListTouchConsumer(DatePickerView view) {
		owner = view;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
