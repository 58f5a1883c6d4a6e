/*
 * Builds the long-press menu for the current tab's list. It logs the press with its position and
 * stores the pressed item as the owner's selection, which the delete and rename handlers act on.
 * It then offers item id 0 for delete and id 1 for rename.
 */
package com.mirora.ui.more;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.StoreItem;

final class ItemContextMenuListener implements View.OnCreateContextMenuListener {
	ItemContextMenuListener(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // A position outside the current tab's adapter gets no menu and leaves the selection
        // unchanged; ContentType.POI picks the shop adapter, any other tab the ticket adapter.
        if (info.position >= 0 && info.position < (owner.currentTab.equals(com.a.render.ContentType.POI) ? owner.shopAdapter.getCount() : owner.ticketAdapter.getCount())) {
            owner.stats.logArgs(owner.statsTag + "ZL" + owner.getTabCode(), String.valueOf(info.position));
            owner.selectedItem = owner.currentTab.equals(com.a.render.ContentType.POI) ?
                (StoreItem) owner.shopAdapter.getItem(info.position) : (StoreItem) owner.ticketAdapter.getItem(info.position);
            menu.add(0, 0, 0, R.string.delete);
            menu.add(0, 1, 0, R.string.rename);
        }
	}
	private final RecordListActivity owner;
}
