package com.mirora.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirora.model.data.Bundle2;
import com.mirora.provider.BusLineColumns;
import com.mirora.util.ByteCodec;
import com.mirora.util.RouteTextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus line. Keys: 1 name, 2 total length in metres, 3 stops (Stop), 4 remark. It is stored in
 * the bus line table as its bundle under a favourite or history row of type 2.
 */
public final class Busline extends StoreItem {

    public static ResponseFactory factory = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new Busline(response);
        }
    };

    private String name;
    private int totalLength;
    private List<Stop> stops;
    private String remark;

    private String lengthText;

    public Busline(Bundle2 response) {
        super(response);
        name = getStringValue((byte) 1);
        totalLength = (int) getLongValue((byte) 2);
        stops = getList((byte) 3, Stop.factory, new ArrayList());
        remark = getStringValue((byte) 4);
    }

    /**
     * The row the cursor is on, or null when its blob cannot be decoded.
     */
    private static Busline fromCursor(Cursor cursor) {
        try {
            Bundle2 data = (Bundle2) ByteCodec.decode(cursor.getBlob(cursor.getColumnIndex("_data")));
            Busline busline = new Busline(data);
            busline.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            busline.parentRowId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            busline.storeType = cursor.getInt(cursor.getColumnIndex("store_type"));
            return busline;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The lines stored under one favourite or history row. Never null.
     */
    public static List<Busline> findByParentAndType(Context context, long parentId, int storeType) {
        return query(context, "parent_id=? AND store_type=?",
                new String[] {String.valueOf(parentId), String.valueOf(storeType)});
    }

    private static List<Busline> query(Context context, String selection, String[] selectionArgs) {
        List<Busline> list = new ArrayList<Busline>();
        Cursor cursor = context.getContentResolver().query(BusLineColumns.CONTENT_URI, null, selection,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Busline busline = fromCursor(cursor);
                        if (busline != null) {
                            list.add(busline);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Stores the line under a new favourite (storeType 1) or history (3) row of type 2. Returns
     * null when it cannot be encoded or stored.
     */
    @Override
    public Uri buildUri(Context context, int storeType) {
        ContentValues values = new ContentValues();
        try {
            values.put("_data", ByteCodec.encode(getResponse()));
        } catch (Exception e) {
            return null;
        }
        return insertWithType(context, BusLineColumns.CONTENT_URI, values, storeType, 2);
    }

    @Override
    public StoreItem findParent(Context context, int storeType) {
        for (Busline busline : query(context, "store_type=?", new String[] {String.valueOf(storeType)})) {
            if (busline.equals(this)) {
                return busline;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public String getRemark() {
        return remark;
    }

    public String formatLength(Context context) {
        if (lengthText == null) {
            lengthText = RouteTextFormatter.formatDistance(context, totalLength);
        }
        return lengthText;
    }

    /**
     * Lines are the same when their names are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Busline)) {
            return false;
        }
        Busline other = (Busline) o;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
