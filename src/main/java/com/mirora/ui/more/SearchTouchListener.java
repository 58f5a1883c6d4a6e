package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {

	private final MapDownloadActivity activity;
	
	SearchTouchListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard on touch-down. Returning false lets the view handle the touch as well.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    activity.showLoadingIndicatorAlt();
		}
		return false;
	}
}
