/*
 * Keeps one consult_max_id per boid in the jp_xieshang table through the JPDBUtils helper. Each
 * public method opens the database, runs one statement and closes it again. All of them are
 * synchronized on the instance, and the open handle sits in the db field between those steps.
 */
package com.pelvolin.sell.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.db.JPDBUtils;

/**
 * Database access for the sell module.
 */
public class SellDBManager {

    private static SellDBManager instance;
    private static JPDBUtils manager;

    public SellDBManager(){
        manager = JPDBUtils.getInstance();
    }

    /**
     * A new instance is built when either static is null. Because the constructor reassigns the
     * static manager, calling new directly also resets the helper shared by every instance.
     */
    public static SellDBManager getInstance(){
        if(instance == null || manager == null){
            instance = new SellDBManager();
        }
        return instance;
    }

    private SQLiteDatabase db;

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        return manager.openDatabase();
    }
    public synchronized void closeDatabase(){
        if(manager != null) {
            manager.closeDatabase();
        }
    }

    /**
     * Returns the stored consult_max_id for the given boid, or -1 if none.
     */
    public synchronized int getConsultMaxId(String boid) {
        // -1 is returned when the database cannot be opened or no row matches.
        int consult_max_id = -1;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return consult_max_id;
        }
        String sql = "SELECT consult_max_id FROM jp_xieshang WHERE boid=?";
        Cursor c = db.rawQuery(sql, new String[]{boid});
        // If several rows match, the last one read wins.
        while (c.moveToNext()) {
            consult_max_id = c.getInt(c.getColumnIndex("consult_max_id"));
        }

        c.close();
        closeDatabase();

        return consult_max_id;
    }

    /**
     * Inserts or replaces the consult_max_id for the given boid.
     */
    public synchronized long insertConsult(String boid, int consult_max_id) {
        long row = 0;
        try {
            db = openDatabase();

            ContentValues cv = new ContentValues();
            cv.put("boid", boid);
            cv.put("consult_max_id", consult_max_id);

            // replace returns the new row ID, or -1 on an SQLite error. The result stays 0 only
            // when an exception stops the write.
            row = db.replace("jp_xieshang", null, cv);

            closeDatabase();
        } catch (Exception e) {
            closeDatabase();
        }

        return row;
    }
}
