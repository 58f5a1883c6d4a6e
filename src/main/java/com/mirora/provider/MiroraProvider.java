package com.mirora.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * The content provider of favourites and history (authority com.dalleto.rem.provider.Mirora).
 * Each table is served at its path, one row at path/<id>. A *_count path answers a cursor with one
 * row per matching record, as the lists read the total from getCount().
 */
public class MiroraProvider extends ContentProvider {

    static final String AUTHORITY = "com.dalleto.rem.provider.Mirora";

    private static final int TABLE = 0;
    private static final int ROW = 1;
    private static final int COUNT = 2;

    private static final String[] TABLES = {
        MiroraDbHelper.TABLE_FAVORITE,
        MiroraDbHelper.TABLE_HISTORY,
        MiroraDbHelper.TABLE_POI,
        MiroraDbHelper.TABLE_BUSLINE,
        MiroraDbHelper.TABLE_TRANSITPLAN,
    };

    /**
     * Matches to table index * 3 + TABLE, ROW or COUNT.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            matcher.addURI(AUTHORITY, TABLES[i], i * 3 + TABLE);
            matcher.addURI(AUTHORITY, TABLES[i] + "/#", i * 3 + ROW);
            matcher.addURI(AUTHORITY, TABLES[i] + "_count", i * 3 + COUNT);
        }
    }

    private MiroraDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new MiroraDbHelper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /**
     * For a row URI, the selection narrowed to its _id, which goes in as the first argument.
     */
    private static String rowSelection(int code, String selection) {
        if (code % 3 != ROW) {
            return selection;
        }
        String where = BaseColumns._ID + "=?";
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String[] rowArgs(int code, Uri uri, String[] selectionArgs) {
        if (code % 3 != ROW) {
            return selectionArgs;
        }
        int n = selectionArgs != null ? selectionArgs.length : 0;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        if (code % 3 == COUNT) {
            projection = new String[] {BaseColumns._ID};
        }
        return dbHelper.getReadableDatabase().query(TABLES[code / 3], projection,
                rowSelection(code, selection), rowArgs(code, uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code % 3 != TABLE) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long rowId = dbHelper.getWritableDatabase().insert(TABLES[code / 3], null, values);
        return rowId != -1 ? ContentUris.withAppendedId(uri, rowId) : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code % 3 == COUNT) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        return dbHelper.getWritableDatabase().update(TABLES[code / 3], values,
                rowSelection(code, selection), rowArgs(code, uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code % 3 == COUNT) {
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        return dbHelper.getWritableDatabase().delete(TABLES[code / 3], rowSelection(code, selection),
                rowArgs(code, uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        int code = match(uri);
        return (code % 3 == ROW ? "vnd.android.cursor.item/vnd.mirora." : "vnd.android.cursor.dir/vnd.mirora.")
                + TABLES[code / 3];
    }
}
