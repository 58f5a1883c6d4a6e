/*
 * Asks its RecordListActivity to load more shops when the shop list shows from its top to near its
 * end.
 */
package com.mirora.ui.more;

final class LoadMoreRunnable implements Runnable {

    final RecordListActivity owner;

    LoadMoreRunnable(RecordListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // With 10 rows, this loads when row 0 shows and the last visible row is 8 or 9.
        if((owner.shopListView.getLastVisiblePosition() >= owner.shopListView.getCount()-1-1) && owner.shopListView.getFirstVisiblePosition() == 0)  {
            owner.loadMoreShops();
        }
    }
}
