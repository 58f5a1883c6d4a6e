/*
 * Deletes the owner's selected item after the user presses the positive button of a confirmation
 * dialog. A Poi is removed from the shop list and deleted through the activity. Any other item is
 * cast to Favorite, removed from the ticket list and deleted by row id through the content
 * resolver. The empty state is then refreshed.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.model.Favorite;
import com.mirora.model.Poi;
import com.mirora.provider.FavoriteColumns;
import com.mirora.util.CursorUtil;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	DeleteConfirmListener(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

    public void onClick(DialogInterface dialog, int which){
       if (which == DialogInterface.BUTTON_POSITIVE) {
       		if (owner.selectedItem instanceof Poi) {
       			Poi poi = (Poi)owner.selectedItem;
	            owner.shopItems.remove(poi);
	            poi.delete(owner.activity);
	        } else {
                Favorite favorite = (Favorite)owner.selectedItem;
                owner.ticketItems.remove(favorite);
                CursorUtil.delete(owner.context, owner.context.getContentResolver(), FavoriteColumns.CONTENT_URI, "_id=" + favorite.getRowId());
	        }
	        owner.updateEmptyState();
	        // Reloads only when the deletion emptied the list of the tab currently shown, so the
	        // other tab's list is left alone.
	        if(owner.selectedItem instanceof Poi && owner.currentTab.equals(com.a.render.ContentType.POI)){
	        	if(owner.shopItems.isEmpty()){
	        		owner.loadMoreShops();
	        	}
	        } else if (owner.selectedItem instanceof com.mirora.model.Favorite && owner.currentTab.equals(com.a.render.ContentType.TRAFFIC)) {
	        	if (owner.ticketItems.isEmpty()) {
	        		owner.loadMoreTickets();
	        	}
	        }
       }
    }
	private final RecordListActivity owner;
}
