/*
 * Hands a chosen date back to a listener as a Calendar.
 */
package com.mirora.ui.hotel;

import java.util.Calendar;

public interface CalendarCallback {

	public void onDateSelected(Calendar date);
}
