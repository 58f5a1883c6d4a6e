package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirora.provider.HistoryColumns;
import com.mirora.util.CursorUtil;

import java.util.List;

/**
 * A history row (历史记录): the parent of the bus lines or route segments looked at, with its
 * type (2 a bus line; 3, 4 and 5 a route by drive, bus or walk, as RouteSegment stores them) and
 * the time it was last looked at.
 */
public final class TripRecord extends StoreItem {

    private int type;
    private BuslineRequest buslineRequest = null;
    private RouteRequest routeRequest = null;

    public TripRecord() {
    }

    /**
     * Reads the row the cursor is on and loads its lines or segments. A row whose children cannot
     * be loaded is deleted, and null is returned.
     */
    public static TripRecord fromCursor(Context context, Cursor cursor) {
        TripRecord record = null;
        if (cursor != null && cursor.getCount() > 0) {
            record = new TripRecord();
            record.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            record.type = cursor.getInt(cursor.getColumnIndex("history_type"));
            record.createdTime = cursor.getLong(cursor.getColumnIndex("_datetime"));
            if (!record.loadRecord(context)) {
                CursorUtil.delete(context, context.getContentResolver(),
                        ContentUris.withAppendedId(HistoryColumns.CONTENT_URI, record.rowId), null);
                record = null;
            }
        }
        return record;
    }

    /**
     * The history row with this id, or null.
     */
    public static TripRecord fetch(Context context, long id) {
        TripRecord record = null;
        Cursor cursor = CursorUtil.query(context, context.getContentResolver(),
                ContentUris.withAppendedId(HistoryColumns.CONTENT_URI, id), null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    record = fromCursor(context, cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return record;
    }

    private boolean loadRecord(Context context) {
        try {
            if (type == 2) {
                List<Busline> buslines = Busline.findByParentAndType(context, rowId, 3);
                if (buslines.isEmpty()) {
                    return false;
                }
                buslineRequest = new BuslineRequest(context);
                BuslineResult result = new BuslineResult();
                result.setBuslines(buslines);
                buslineRequest.setup(-1, buslines.get(0).getName(), 0, true, -1, null);
                buslineRequest.setResult(result);
            } else {
                List<RouteSegment> segments = RouteSegment.queryByParent(context, rowId, 3);
                if (segments.isEmpty()) {
                    return false;
                }
                Itinerary itinerary = new Itinerary();
                itinerary.setSegments(segments);
                itinerary.setOrigin(segments.get(0).getStart());
                itinerary.setDestination(segments.get(0).getEnd());
                itinerary.setTitle(segments.get(0).getStart().getName());
                itinerary.setSubtitle(segments.get(0).getEnd().getName());
                itinerary.setMode(1);
                // The segment type follows the record type, as for a favourite: 3 gives 3, 5
                // gives 1 and 4 gives 2.
                segments.get(0).setType(type == 3 ? 3 : type == 5 ? 1 : 2);
                routeRequest = new RouteRequest(context);
                routeRequest.setRoute(itinerary);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts a history row of this type, stamped now, and takes its id.
     */
    public Uri insert(Context context, int type) {
        this.type = type;
        ContentValues values = new ContentValues();
        values.put("history_type", type);
        values.put("_datetime", System.currentTimeMillis());
        Uri uri = CursorUtil.insert(context, context.getContentResolver(), HistoryColumns.CONTENT_URI,
                values);
        if (uri != null) {
            rowId = Long.parseLong(uri.getPathSegments().get(1));
        }
        return uri;
    }

    /**
     * Stamps the row with the current time, so it moves to the top of the history.
     */
    public int update(Context context) {
        createdTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_datetime", createdTime);
        return CursorUtil.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(HistoryColumns.CONTENT_URI, rowId), values);
    }

    public int getType() {
        return type;
    }

    public BuslineRequest getBuslineRequest() {
        return buslineRequest;
    }

    public RouteRequest getRouteRequest() {
        return routeRequest;
    }
}
