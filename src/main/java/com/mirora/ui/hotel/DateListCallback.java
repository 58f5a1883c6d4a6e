package com.mirora.ui.hotel;

/**
 * Three hooks: a start date change, an end date change, and a cancel that restores the last
 * confirmed dates.
 */
public interface DateListCallback {

	public void onStartDateChanged();
	public void onEndDateChanged();
	public void onClear();
}
