/*
 * Background thread that queries the POI provider for rows with store_type 1 and a positive row id
 * below a bound, newest first. It fills the fragment's loadedStations and then messages the
 * fragment's handler. When stations are already shown, the bound is the row id of the last one, so
 * the run fetches only older rows. Otherwise the bound is Long.MAX_VALUE and every positive id
 * qualifies. LoadHandler then merges the batch.
 */
package com.mirora.ui.traffic;

import android.database.Cursor;

import com.mirora.model.Poi;
import com.mirora.provider.PoiColumns;
import com.mirora.util.CursorUtil;

final class LoadThread extends Thread {
    final StationListFragment owner;
    
    LoadThread(StationListFragment instance) {
        this.owner = instance;
    }
    
    @Override
    public final void run() {
        if (owner.stations.size() > 0) {
            // stations is kept sorted by descending row id, so the last item has the smallest id
            // shown; e.g. with ids 9, 7 and 4 shown, the query asks for _id<4.
            Poi last = (Poi) owner.stations.get(owner.stations.size() - 1);
          
            StringBuilder selection = new StringBuilder();
            // Builds the selection text (store_type=1); the id bounds are appended when the query
            // is made.
            selection.append("(").append("store_type").append("=").append(1).append(")");
    
            // Cleared before the query so LoadHandler sees only this run's rows.
            owner.loadedStations.clear();
            Cursor cursor = CursorUtil.query(owner.context,
                    owner.context.getContentResolver(), PoiColumns.CONTENT_URI,
                    selection + " AND (_id>0) AND (_id<" + last.getRowId() + ")", "_id DESC");
            
            if (cursor != null) {
                int count = cursor.getCount();
                // An empty cursor leaves loadedStations empty, which LoadHandler treats as no new
                // rows.
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        Poi station = Poi.readFromCursor(owner.context, cursor);
                        owner.loadedStations.add(station);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } else {
            // First load: the Long.MAX_VALUE bound admits every positive row id.
            StringBuilder selection = new StringBuilder();
            selection.append("(").append("store_type").append("=").append(1).append(")");
    
            owner.loadedStations.clear();
            Cursor cursor = CursorUtil.query(owner.context,
                    owner.context.getContentResolver(), PoiColumns.CONTENT_URI,
                    selection + " AND (_id>0) AND (_id<" + Long.MAX_VALUE + ")", "_id DESC");
            
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        Poi station = Poi.readFromCursor(owner.context, cursor);
                        owner.loadedStations.add(station);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
        
        // Sent even when the cursor was null or empty, so LoadHandler still runs and hides the
        // loading view.
        owner.handler.sendEmptyMessage(1);
    }
}
