package com.mirora.widget;

import android.view.View;

/**
  * Hides the hint view of the blade view.
  */
final class BladeHideTask implements Runnable {
	final BladeView bladeView;
	
	BladeHideTask(BladeView blade) {
		bladeView = blade; 
	}		
	
	/**
	 * This changes view visibility, so it must run on the UI thread.
	 */
	public final void run() {	
		bladeView.hintView.setVisibility(View.GONE);
	}
}
