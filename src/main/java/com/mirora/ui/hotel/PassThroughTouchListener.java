/*
 * Returns false for every touch, so the view's own onTouchEvent still runs.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class PassThroughTouchListener implements View.OnTouchListener {
	final DatePickerView owner;

	PassThroughTouchListener(DatePickerView view) {
		owner = view;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
