/*
 * Requests more tickets from the owner whenever the widget's boolean callback reports false, and
 * does nothing when it reports true.
 */
package com.mirora.ui.more;

final class TicketReloadCallback implements com.mirora.widget.BooleanCallback {
	TicketReloadCallback(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	@Override
	public void onValueChanged(boolean isShow) {
		if(!isShow){
			owner.loadMoreTickets();
		}
		
	}
	private final RecordListActivity owner;
}
