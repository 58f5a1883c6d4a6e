/*
 * On touch-down in the search box, logs the touch and reruns filterCities with the box's trimmed
 * text, so the results refresh before the field takes the touch. Returning false lets the field
 * still receive the event.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class SearchBoxTouchListener implements View.OnTouchListener {
	
	private final MapDownloadActivity activity;
	
	SearchBoxTouchListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.statsManager.logArgs(activity.logTag + "BH");
            String str = activity.searchEditText.getText().toString().trim();
            activity.filterCities(str);
        }
        return false;
    }

}
