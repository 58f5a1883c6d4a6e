package com.mirora.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HistoryWordDbHelper extends SQLiteOpenHelper {
    
    HistoryWordDbHelper(Context context) {
        // Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, "historyWordDB", null, 1);
    }

	@Override
    public final void onCreate(SQLiteDatabase db) {
        // One searched word per row, by city and suggestion category, with the position it was
        // searched with (lat/lon null without one).
        db.execSQL("create table if not exists historyWord( _id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", city_id INTEGER not null, category INTEGER not null, word TEXT not null"
                + ", lat REAL, lon REAL, time INTEGER not null);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    
	    
	}
    
}
