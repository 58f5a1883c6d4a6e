/*
 * Opens hotelOrderDB at version 2, where new databases get the hotelOrder table with tk_deleted
 * and version 1 databases get that column added.
 */
package com.mirora.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HotelOrderDbHelper extends SQLiteOpenHelper {
    
    HotelOrderDbHelper(Context context) {
        // Raising the version to 2 is what makes SQLiteOpenHelper call onUpgrade on existing
        // version 1 files.
        super(context, "hotelOrderDB", null, 2);
    }

	@Override
    public final void onCreate(SQLiteDatabase db) {
        System.out.println("Create");
        db.execSQL("create table if not exists hotelOrder( tk_id TEXT PRIMARY KEY" + 
                        ", tk_create_time INTEGER(20) not null" + 
                        ",tk_deleted INTEGER(1) not null default 0" +
                        ",tk_content BLOB not null" + ");");
   
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    System.out.println("Upgrade: "+oldVersion+" "+newVersion);
	    // Only the 1-to-2 step is handled; any other version pair leaves the schema untouched and
	    // just logs.
	    if(oldVersion == 1 && newVersion == 2){
	        System.out.println("Execute sql");
	        db.execSQL("alter table hotelOrder add column tk_deleted INTEGER(1) not null default 0;");
	    }else{
	        System.out.println("Not execute sql!");
	    }
	    
	}
    
}
