/*
 * Left-button handler for a content page that logs its stats tag plus "ZA" and hides the page.
 */
package com.mirora.ui;

import android.view.View;

final class ContentClickListener implements View.OnClickListener {

	final BaseContentView content;
	
	ContentClickListener(BaseContentView content) {
		this.content = content;
	}
	
	@Override
	public final void onClick(View v) {
    	synchronized (this.content.activity.lock) {
            // Under the activity lock, clicks are dropped during navigation or when the button
            // isn't visible.
            if (!this.content.activity.navigating && v.getVisibility() == View.VISIBLE) {
            	this.content.stats.logArgs(this.content.statsTag + "ZA");
            	this.content.hide();
            }
        }
	}
}
