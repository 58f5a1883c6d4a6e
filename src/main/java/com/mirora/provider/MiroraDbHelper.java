package com.mirora.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind MiroraProvider: one table per path. favorite and history are the parent
 * rows of the bus lines and route segments saved under them (parent_id, with store_type 1 for a
 * favourite and 3 for history); poi holds saved places, and the end points of saved routes
 * (store_type 2).
 */
final class MiroraDbHelper extends SQLiteOpenHelper {

    static final String TABLE_FAVORITE = "favorite";
    static final String TABLE_HISTORY = "history";
    static final String TABLE_POI = "poi";
    static final String TABLE_BUSLINE = "busline";
    static final String TABLE_TRANSITPLAN = "transitplan";

    MiroraDbHelper(Context context) {
        super(context, "miroraDB", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists favorite( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", _alias TEXT, favorite_type INTEGER, _datetime INTEGER);");
        db.execSQL("create table if not exists history( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", history_type INTEGER, _datetime INTEGER);");
        db.execSQL("create table if not exists poi( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", store_type INTEGER, parent_id INTEGER, poi_name TEXT, _alias TEXT"
                + ", poi_x REAL, poi_y REAL, _data BLOB, _comment_data BLOB, _datetime INTEGER"
                + ", poi_version INTEGER);");
        db.execSQL("create table if not exists busline( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", store_type INTEGER, parent_id INTEGER, _data BLOB);");
        db.execSQL("create table if not exists transitplan( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", store_type INTEGER, parent_id INTEGER, _type INTEGER, times INTEGER"
                + ", total_length INTEGER, start INTEGER, \"end\" INTEGER, _data BLOB);");
        // A favourite or history row takes the lines and segments saved under it along, so that
        // they are not found as saved any more.
        db.execSQL("create trigger if not exists favorite_delete after delete on favorite begin"
                + " delete from busline where store_type=1 and parent_id=old._id;"
                + " delete from transitplan where store_type=1 and parent_id=old._id; end;");
        db.execSQL("create trigger if not exists history_delete after delete on history begin"
                + " delete from busline where store_type=3 and parent_id=old._id;"
                + " delete from transitplan where store_type=3 and parent_id=old._id; end;");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the first schema, so there is nothing older to upgrade from.
    }
}
