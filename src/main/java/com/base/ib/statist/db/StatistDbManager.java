package com.base.ib.statist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.ib.statist.bean.StatistBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The queue of statistic logs waiting to be sent: one row per log with its type (status) and the
 * time it was made. StatisticDispatcher reads it in batches and StatistRequestManager deletes what
 * it sends.
 */
public class StatistDbManager {

    private static final String TAG = "StatistDbManager";
    private static final String DB_NAME = "statist.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE = "statist";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_LOG = "statistical_log";

    private static StatistDbManager instance;

    private final SQLiteOpenHelper helper;

    private StatistDbManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_STATUS + " INTEGER NOT NULL, "
                        + COLUMN_TIMESTAMP + " INTEGER NOT NULL, "
                        + COLUMN_LOG + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    public static synchronized StatistDbManager getInstance() {
        if (instance == null) {
            instance = new StatistDbManager(AppEngine.getApplication());
        }
        return instance;
    }

    /**
     * Queues one log; returns its row id, or -1 when it could not be written.
     */
    public synchronized long insertLog(long timestamp, int status, String log) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);
        values.put(COLUMN_TIMESTAMP, timestamp);
        values.put(COLUMN_LOG, log);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        LogUtils.logVerbose(TAG, "insertLog# id=" + id + ", status=" + status);
        return id;
    }

    /**
     * The oldest logs other than exposures (types 4 and 5), at most readnums of them.
     */
    public String buildUploadSql(int readnums) {
        return "SELECT * FROM " + TABLE + " WHERE " + COLUMN_STATUS + " NOT IN (4, 5) ORDER BY "
                + COLUMN_ID + " ASC LIMIT " + readnums;
    }

    /**
     * The oldest exposure logs (types 4 and 5), at most exposure of them; they are always queued
     * and go out less often.
     */
    public String buildRetrySql(int exposure) {
        return "SELECT * FROM " + TABLE + " WHERE " + COLUMN_STATUS + " IN (4, 5) ORDER BY "
                + COLUMN_ID + " ASC LIMIT " + exposure;
    }

    /**
     * Runs a query built above and groups the rows by type, in row order.
     */
    public synchronized Map<Integer, List<StatistBean>> queryLogs(String sql) {
        Map<Integer, List<StatistBean>> result = new LinkedHashMap<Integer, List<StatistBean>>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(sql, null);
            int idIndex = cursor.getColumnIndex(COLUMN_ID);
            int statusIndex = cursor.getColumnIndex(COLUMN_STATUS);
            int timeIndex = cursor.getColumnIndex(COLUMN_TIMESTAMP);
            int logIndex = cursor.getColumnIndex(COLUMN_LOG);
            while (cursor.moveToNext()) {
                StatistBean bean = new StatistBean(cursor.getLong(idIndex), cursor.getInt(statusIndex),
                        cursor.getLong(timeIndex), cursor.getString(logIndex));
                List<StatistBean> list = result.get(bean.getStatus());
                if (list == null) {
                    list = new ArrayList<StatistBean>();
                    result.put(bean.getStatus(), list);
                }
                list.add(bean);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized int deleteById(long id) {
        return helper.getWritableDatabase().delete(TABLE, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Drops logs made before the given time (server time in ms).
     */
    public synchronized int deleteBefore(long time) {
        int count = helper.getWritableDatabase().delete(TABLE, COLUMN_TIMESTAMP + "<?", new String[]{String.valueOf(time)});
        LogUtils.logVerbose(TAG, "deleteBefore# time=" + time + ", deleted=" + count);
        return count;
    }
}
