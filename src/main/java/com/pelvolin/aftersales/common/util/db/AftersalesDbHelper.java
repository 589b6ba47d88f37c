/*
 * Keeps a single SQLite database with one table that records, for each boid, a consult_max_id. One
 * shared helper is created lazily through double-checked locking. onCreate builds the table on a
 * fresh install, and onUpgrade builds it again for databases older than version 15. Both use
 * CREATE TABLE IF NOT EXISTS, so running either one more than once leaves an existing table and
 * its rows in place.
 */
package com.pelvolin.aftersales.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AftersalesDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Volatile so that a thread reading it outside the lock sees a fully constructed helper, not
	 * one still being built.
	 */
	private static volatile AftersalesDbHelper instance = null;
	
	public static final String TABLE_XIESHANG = "jp_xieshang";
	
	/**
	 * Only the first call's context, name and version take effect; later calls get that same
	 * helper whatever they pass.
	 */
	public static AftersalesDbHelper getInstance(Context ctx, String dbName, int dbVersion) {
		if (instance == null) {
			synchronized (AftersalesDbHelper.class) {
				if (instance == null)
					instance = new AftersalesDbHelper(ctx, dbName, dbVersion);
			}
		}
		return instance;
	}
	
	public AftersalesDbHelper(Context ctx, String dbName, int dbVersion) {
		super(ctx, dbName, null, dbVersion);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        String TABLE_MESSAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_XIESHANG + " (" +
                 "id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                 "boid" + " INTEGER, " +
                 "consult_max_id" + " INTEGER" + ")";
        db.execSQL(TABLE_MESSAGES);
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases that start at version 15 or later have the table from onCreate, so only older
		// ones need it added.
		if(oldVersion < 15){
	        String TABLE_MESSAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_XIESHANG + " (" +
	                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
	                "boid" + " INTEGER, " +
	                "consult_max_id" + " INTEGER" + ")";
	       db.execSQL(TABLE_MESSAGES);
		}
	}
}
