package com.mirora.ui.hotel;

/**
 * Two hooks, one for a start date change and one for an end date change.
 */
public interface DateListCallback {

	public void onStartDateChanged();
	public void onEndDateChanged();
}
