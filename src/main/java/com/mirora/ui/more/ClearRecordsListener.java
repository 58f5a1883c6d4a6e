/*
 * Dialog handler that, for the positive button, deletes the saved records of the tab currently
 * shown in a RecordListActivity. The POI tab deletes rows with store_type=1 from the POI provider,
 * and any other tab deletes from the favorites provider with no selection. Each path then empties
 * its in-memory list, stops its footer loading and redraws.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.a.render.ContentType;
import com.mirora.provider.FavoriteColumns;
import com.mirora.provider.PoiColumns;
import com.mirora.util.CursorUtil;

final class ClearRecordsListener implements android.content.DialogInterface.OnClickListener {

    final RecordListActivity owner;

    ClearRecordsListener(RecordListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(which!=DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        if (owner.currentTab.equals(ContentType.POI)) {
            CursorUtil.delete(owner.context, owner.context.getContentResolver(), PoiColumns.CONTENT_URI, "store_type=1");
            owner.shopItems.clear();
            owner.shopListView.setFooterLoading(false);
            owner.shopAdapter.notifyDataSetChanged();
        } else {
            CursorUtil.delete(owner.context, owner.context.getContentResolver(), FavoriteColumns.CONTENT_URI, (String) null);
            owner.ticketItems.clear();
            owner.ticketListView.setFooterLoading(false);
            owner.ticketAdapter.notifyDataSetChanged();
        }
        // Runs after either branch so the empty-state view matches the cleared list.
        owner.updateEmptyState();
    }
}
