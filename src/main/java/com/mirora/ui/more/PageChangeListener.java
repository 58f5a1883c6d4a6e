package com.mirora.ui.more;

final class PageChangeListener implements android.support.v4.view.ab {
	PageChangeListener(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }

	/**
	 * Page 0 selects com.a.a.e.l.b, and any other page selects com.a.a.e.l.c.
	 */
	public void a(int position) {
		if(position == 0){
			owner.stats.logArgs(owner.statsTag + "ZFBC");
			owner.selectTab(com.a.a.e.l.b);
		} else {
			owner.stats.logArgs(owner.statsTag + "ZFBD");
			owner.selectTab(com.a.a.e.l.c);
		}
	}
	
	public void a() {
	}
	
	public void a(int position, float offset, int offsetPixels) {
	}
	private final FavoriteFragment2 owner;
}
