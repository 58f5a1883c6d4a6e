package com.mirora.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

/**
 * Content provider calls for the favourites, history and route tables. A database error is logged
 * and reported as a failed call: a null cursor or uri, or 0 rows.
 */
public final class CursorUtil {

    private static final String TAG = "CursorUtil";

    private CursorUtil() {
    }

    /**
     * All columns of the rows that match selection, in sortOrder. Null when the query fails.
     */
    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String selection,
            String sortOrder) {
        try {
            return resolver.query(uri, null, selection, null, sortOrder);
        } catch (SQLiteException e) {
            Log.w(TAG, "query " + uri, e);
            return null;
        }
    }

    /**
     * Deletes the rows that match where (all rows for null) and returns how many went.
     */
    public static int delete(Context context, ContentResolver resolver, Uri uri, String where) {
        try {
            return resolver.delete(uri, where, null);
        } catch (SQLiteException e) {
            Log.w(TAG, "delete " + uri, e);
            return 0;
        }
    }

    /**
     * Returns the new row's uri, whose last path segment is its id, or null.
     */
    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (SQLiteException e) {
            Log.w(TAG, "insert " + uri, e);
            return null;
        }
    }

    /**
     * Updates the row or rows the uri names and returns how many changed.
     */
    public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.update(uri, values, null, null);
        } catch (SQLiteException e) {
            Log.w(TAG, "update " + uri, e);
            return 0;
        }
    }
}
