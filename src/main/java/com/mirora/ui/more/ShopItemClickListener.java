/*
 * Opens the detail for a tapped Favorite. The position must be below the list's count and the item
 * must not be null. It logs a fixed code with the position and asks the owner to show the ticket
 * detail.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Favorite;

final class ShopItemClickListener implements AdapterView.OnItemClickListener {
	ShopItemClickListener(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	public void onItemClick(AdapterView parent, View view, int position, long id) {
            if(position < parent.getCount()){
                Favorite favorite = (Favorite) parent.getAdapter().getItem(position);
                if(favorite != null){
                    owner.stats.logArgs(owner.statsTag + "ZGBD", position);
                    owner.showTicketDetail(favorite);
                }
            }
        }
	private final RecordListActivity owner;
}
