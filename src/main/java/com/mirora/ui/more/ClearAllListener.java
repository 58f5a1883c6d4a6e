/*
 * Handles the answer to the clear-all confirmation dialog opened by FavoriteFragment.onClick,
 * acting on whichever tab is current. A positive answer deletes the rows behind that tab through
 * the content provider, empties the matching in-memory list and refreshes the list and the empty
 * view. Any other button does nothing.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.a.render.ContentType;
import com.mirora.provider.HistoryColumns;
import com.mirora.provider.PoiColumns;
import com.mirora.util.CursorUtil;

final class ClearAllListener implements android.content.DialogInterface.OnClickListener {

    final FavoriteFragment fragment;

    ClearAllListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            if (fragment.currentTab.equals(ContentType.POI)) {
                // Only rows matching store_type=3 are removed, the same filter queryStores reads
                // with, so other POI rows stay.
                CursorUtil.delete(fragment.context, 
                        fragment.context.getContentResolver(),
                        PoiColumns.CONTENT_URI,
                        "store_type=3");
                fragment.storeList.clear();
                // With the footer off, updateEmptyState sees an empty list with nothing more to
                // load and shows the empty view.
                fragment.storeListView.setFooterLoading(false);
                fragment.storeAdapter.notifyDataSetChanged();
            } else {
                // A null selection removes every history row, not only those on screen.
                CursorUtil.delete(fragment.context, 
                        fragment.context.getContentResolver(),
                        HistoryColumns.CONTENT_URI, null);
                fragment.itemList.clear();
                fragment.itemListView.setFooterLoading(false);
                fragment.itemAdapter.notifyDataSetChanged();
            }
            fragment.updateEmptyState();
        }
    }
}
