/*
 * Runnable that dismisses the page's popup window, which is read when it runs rather than when it
 * is queued.
 */
package com.mirora.ui;

final class DismissPopupRunnable implements Runnable {
	
	final BaseContentView content;
	
	DismissPopupRunnable(BaseContentView content) {
		this.content = content;
	}
	
	@Override
	public final void run() {
		this.content.popupWindow.dismiss();
    }
};
