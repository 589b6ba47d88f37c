/*
 * Stores statistics records in a local SQLite database through one lazily created instance, and
 * reads them back grouped by status. Callers add a record with insertStatist, build a query with
 * getBaseStatist or getExposureStatist, pass it to queryStatisticalLog, and delete each row by id
 * once handled. The methods that touch the database are synchronized on the one instance, so
 * inserts, reads and deletes from different threads do not overlap.
 */
package com.pelvolin.ui.statist.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.http.AppEngine;
import com.pelvolin.ui.statist.bean.StatistBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The statistics records waiting to be sent, in their own database: one row per record with its
 * kind (status 1 start, 2 page, 3 event, 4 exposure, 5 carousel), its time and its JSON log.
 */
public class StatistDBManager {

    public static final String DB_NAME = "jpstatist.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE = "jpstatistical";

    private static StatistDBManager instance;
    private final SQLiteOpenHelper helper;

    private StatistDBManager(Context context) {
        // The helper opens or creates the database only when getWritableDatabase is first called;
        // the table is made in onCreate at that point.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status integer , data integer, statistical_log text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade reruns the IF NOT EXISTS create, so an existing table keeps its
                // columns and rows as they are.
                onCreate(db);
            }
        };
    }

    public static synchronized StatistDBManager getInstance() {
        if (instance == null) {
            // The application object from AppEngine is the context, so the instance does not hold
            // on to any screen.
            instance = new StatistDBManager(AppEngine.getApplication());
        }
        return instance;
    }

    public synchronized boolean insertStatist(long data, int status, String statist) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("status", status);
        values.put("statistical_log", statist);
        // insert returns the new row id, or -1 when it fails, so true means a row was added.
        return helper.getWritableDatabase().insert(TABLE, null, values) > 0;
    }

    /** Runs the query and groups the rows by their status. */
    public synchronized Map<Integer, List<StatistBean>> queryStatisticalLog(String sql) {
        Map<Integer, List<StatistBean>> map = new HashMap<Integer, List<StatistBean>>();
        // The cursor reads id, status, data and statistical_log by name, so the query must return
        // those columns, as the SELECT * strings below do.
        Cursor c = helper.getWritableDatabase().rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                StatistBean bean = new StatistBean();
                bean.setId(c.getInt(c.getColumnIndex("id")));
                bean.setStatus(c.getInt(c.getColumnIndex("status")));
                bean.setData(c.getLong(c.getColumnIndex("data")));
                bean.setStatistical_log(c.getString(c.getColumnIndex("statistical_log")));
                // Within each status list rows keep the query's order, newest first for the
                // strings below.
                List<StatistBean> list = map.get(bean.getStatus());
                if (list == null) {
                    list = new ArrayList<StatistBean>();
                    map.put(bean.getStatus(), list);
                }
                list.add(bean);
            }
        } finally {
            // The cursor is closed even when a read throws.
            c.close();
        }
        return map;
    }

    /** The newest records other than exposures, at most count. */
    public String getBaseStatist(int count) {
        // With count 20 this selects the 20 highest ids among statuses 1 to 3, newest first; count
        // goes into the text as given.
        return "SELECT * FROM " + TABLE + " where status in (1, 2, 3) order by id desc limit " + count;
    }

    /** The newest exposure and carousel records, at most count. */
    public String getExposureStatist(int count) {
        return "SELECT * FROM " + TABLE + " where status in (4, 5) order by id desc limit " + count;
    }

    /**
     * Returns the number of rows removed: 1 for a stored id, 0 when it is already gone.
     */
    public synchronized int deleteStatistById(int id) {
        return helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
