/*
 * Touch listener tied to a DateListView that consumes every touch it receives by returning true.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class DateListTouchConsumer implements View.OnTouchListener {
	final DateListView view;
	
	DateListTouchConsumer(DateListView dateListView) {
		view = dateListView;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
