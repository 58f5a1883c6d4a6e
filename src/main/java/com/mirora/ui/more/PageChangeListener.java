/*
 * Keeps the owner's tab in step with the pager: each page selection logs a page-specific
 * statistics code and then switches the tab.
 */
package com.mirora.ui.more;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	PageChangeListener(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	/**
	 * Page 0 selects com.a.render.ContentType.POI, and any other page selects com.a.render.ContentType.TRAFFIC.
	 */
	public void onPageSelected(int position) {
		if(position == 0){
			owner.stats.logArgs(owner.statsTag + "ZFBC");
			owner.switchTab(com.a.render.ContentType.POI);
		} else {
			owner.stats.logArgs(owner.statsTag + "ZFBD");
			owner.switchTab(com.a.render.ContentType.TRAFFIC);
		}
	}
	
	/**
	 * The scroll-state and scroll-progress callbacks are required by the interface and do nothing
	 * here.
	 */
	public void onPageScrollStateChanged(int state) {
	}
	
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}
	private final RecordListActivity owner;
}
