/*
 * Consumes every touch on the view it is attached to by returning true, so none goes further.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class MonthListTouchConsumer implements View.OnTouchListener {
	final DatePickerView owner;

	MonthListTouchConsumer(DatePickerView view) {
		owner = view;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
