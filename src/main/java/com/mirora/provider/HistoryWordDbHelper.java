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
        
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    
	    
	}
    
}
