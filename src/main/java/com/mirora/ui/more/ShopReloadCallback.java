/*
 * Asks the owner to load more shops whenever the widget's boolean callback reports false; true is
 * ignored.
 */
package com.mirora.ui.more;

final class ShopReloadCallback implements com.mirora.widget.BooleanCallback {
	ShopReloadCallback(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	@Override
	public void onValueChanged(boolean isShow) {
		if(!isShow){
			owner.loadMoreShops();
		}
	}
	private final RecordListActivity owner;
}
