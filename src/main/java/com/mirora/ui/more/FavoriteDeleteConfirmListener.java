/*
 * Carries out a single-item delete once the user confirms the dialog opened from
 * onMenuItemSelected. It reads the row stored earlier in fragment.selectedItem, removes it from
 * the in-memory list and from storage, then refreshes the empty state. If that delete leaves the
 * current tab's list empty while its footer says more rows exist, it starts a LoadThread the same
 * way the load-more runnables and pull listeners do.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.a.render.ContentType;
import com.mirora.model.Poi;
import com.mirora.model.TripRecord;
import com.mirora.provider.HistoryColumns;
import com.mirora.util.CursorUtil;

final class FavoriteDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

    final FavoriteFragment fragment;

    FavoriteDeleteConfirmListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            // The item's runtime type, not the current tab, picks the branch; anything that is not
            // a Poi is cast to TripRecord.
            if (fragment.selectedItem instanceof Poi) {
                Poi poi = (Poi) fragment.selectedItem;
                fragment.storeList.remove(poi);
                // A Poi removes itself from storage through its own deleteAll, while a trip record
                // is deleted from the history provider below.
                poi.deleteAll(fragment.activity);
            } else {
                TripRecord domain = (TripRecord) fragment.selectedItem;
                fragment.itemList.remove(domain);
                // The selection is built from the record's row id, so row id 42 gives "_id=42" and
                // deletes only that history row.
                CursorUtil.delete(fragment.context, 
                        fragment.context.getContentResolver(),
                        HistoryColumns.CONTENT_URI,
                        "_id="+domain.getRowId());
            }
            fragment.updateEmptyState();

            // The place reload runs only while the POI tab is shown, and the trip reload below
            // only while the traffic tab is shown.
            if (fragment.selectedItem instanceof Poi && fragment.currentTab.equals(ContentType.POI)) {
                if (fragment.storeList.isEmpty()) {
                    // Locking on the fragment keeps this check-and-start in step with the
                    // load-more runnables and pull listeners, which lock the same object before
                    // starting a LoadThread.
                    synchronized(fragment) {
                        if (!fragment.storeListView.isFooterEnabled()) {
                            fragment.storeListView.setRefreshState(false, 3);
                        } else {
                            fragment.storeListView.setRefreshState(false, 2);
                            int size = fragment.storeList.size();
                            // The list was just found empty, so size is 0 and the query starts
                            // from Long.MAX_VALUE, which fetches from the newest stored row down.
                            long startTime = (size > 0) ? ((Poi) fragment.storeList.get(size - 1)).getCreatedTime() : Long.MAX_VALUE;
                            LoadThread loadThread = new LoadThread(fragment);
                            loadThread.storeType = ContentType.POI;
                            loadThread.startTime = startTime;
                            loadThread.start();
                            fragment.stats.logArgs(fragment.statsTag+"ZKBC");
                        }
                    }
                }
            } else if (fragment.selectedItem instanceof TripRecord) {
                if (fragment.currentTab.equals(ContentType.TRAFFIC) && fragment.itemList.isEmpty()) {
                    synchronized(fragment) {
                        if (!fragment.itemListView.isFooterEnabled()) {
                            fragment.itemListView.setRefreshState(false, 3);
                        } else {
                            fragment.itemListView.setRefreshState(false, 2);
                            int size = fragment.itemList.size();
                            long startTime = (size > 0) ? ((TripRecord) fragment.itemList.get(size - 1)).getCreatedTime() : Long.MAX_VALUE;
                            LoadThread loadThread = new LoadThread(fragment);
                            loadThread.storeType = ContentType.TRAFFIC;
                            loadThread.startTime = startTime;
                            loadThread.start();
                            fragment.stats.logArgs(fragment.statsTag+"ZKBD");
                        }
                    }
                }
            }
        }
    }
}
