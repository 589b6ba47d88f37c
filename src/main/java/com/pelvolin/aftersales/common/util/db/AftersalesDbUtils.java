/*
 * Gives reference-counted access to the helper's database and reads and writes the
 * boid-to-consult_max_id rows. Each query calls openDatabase, which shares one connection, and
 * then closeDatabase, which closes it once the count falls to zero. initializeInstance must run
 * before getInstance, or getInstance throws. Every instance method is synchronized on the object,
 * so the read-then-write in insertConsult does not interleave with other calls through it.
 */
package com.pelvolin.aftersales.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.http.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class AftersalesDbUtils {
	
	private static AftersalesDbUtils instance;
	
	private SQLiteDatabase db;
	
	private AftersalesDbHelper dbHelper;
	
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private static final String TAG = "AftersalesDbUtils";
	
	public static synchronized void initializeInstance(Context ctx, String dbName, int dbVersion) {
		if (instance == null) {
			instance = new AftersalesDbUtils(ctx, dbName, dbVersion);
		}
	}
	
	public static synchronized AftersalesDbUtils getInstance() {
		if (instance == null) {
			throw new IllegalStateException(AftersalesDbUtils.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}
	
	public AftersalesDbUtils(Context ctx, String dbName, int dbVersion) {
		dbHelper = AftersalesDbHelper.getInstance(ctx, dbName, dbVersion);
	}
	
	public synchronized SQLiteDatabase openDatabase() throws Exception {
		// The connection is fetched again on the first open (count 0 to 1) or whenever it is
		// missing or closed; later nested opens reuse it.
		if (mOpenCounter.incrementAndGet() == 1 || db == null || !db.isOpen()) {
			if(db != null)
				LogUtils.logVerbose("", "open new database isOpen=" + db.isOpen());
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	public synchronized void closeDatabase() {
		// With two opens and two closes the count goes 2, 1, 0, and only the second close releases
		// the connection and clears the field.
		if (mOpenCounter.decrementAndGet() == 0) {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * Returns 0 when the open fails or no row matches.
	 */
	public synchronized int getConsultMaxId(String boid) {
		int lastConsultId = 0;
		try {
			db = openDatabase();
		} catch (Exception e) {
			closeDatabase();
			return lastConsultId;
		}
		
		Cursor cursor = db.rawQuery("SELECT " + "consult_max_id" + " FROM " + AftersalesDbHelper.TABLE_XIESHANG + " " + "WHERE boid=?" ,
				new String[]{ boid });
		// boid has no unique constraint, so several rows may match; the loop keeps the value from
		// the last row the cursor returns.
		while(cursor.moveToNext()) {
			lastConsultId = cursor.getInt(cursor.getColumnIndex("consult_max_id"));
		}
		cursor.close();
		closeDatabase();
		return lastConsultId;
	}
	
	/**
	 * Returns the new row id when a row is inserted, and 0 after an update or any exception.
	 */
	public synchronized long insertConsult(String boid, int consultMaxId) {
		long result = 0;
		try {
			db = openDatabase();
			
			Cursor cursor = db.rawQuery("SELECT " + "consult_max_id" + " FROM " + AftersalesDbHelper.TABLE_XIESHANG + " " + "WHERE boid=?" ,
					new String[]{ boid });
			// A row already present means every row with this boid gets the new value; otherwise
			// one row is inserted.
			boolean existLastConsultId = cursor.moveToNext();

			ContentValues consult_cv = new ContentValues();
			consult_cv.put("boid", boid);
			consult_cv.put("consult_max_id", consultMaxId);
			if(existLastConsultId) {
				db.update(AftersalesDbHelper.TABLE_XIESHANG, consult_cv, "boid=?", new String[]{boid});
				closeDatabase();
			} else {
				result = db.insert(AftersalesDbHelper.TABLE_XIESHANG, null, consult_cv);
				closeDatabase();
			}
			cursor.close();
		} catch (Exception e) {
			closeDatabase();
		}

		return result;
	}
}
