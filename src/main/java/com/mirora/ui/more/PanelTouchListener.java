package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {

	private final MapDownloadActivity activity;
	
	PanelTouchListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard on touch-down. Returning false lets the touched view still
		// receive the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    activity.showLoadingIndicatorAlt();
		}
		return false;
	}

}
