/*
 * Reads and writes three tables of the main database: jumpgid, holding a goods id with a
 * timestamp; localnoti, for local notification records; and recommend, for recommended apps. Every
 * method opens the database through JPDBUtils, runs its statement and closes it. On a failed open
 * it returns 0, false or an empty list instead of throwing. All methods are synchronized on the
 * instance, and some call each other (insertJumpInfo calls updataJumpInfo, isPost calls
 * deleteJumpINfo, getJumpTick calls isPost). Java monitors are reentrant, so these nested calls do
 * not block.
 */
package com.pelvolin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.NotiListBean;

import java.util.ArrayList;
import java.util.List;

public class JPDBManager {

    private static JPDBManager instance = null;

    /**
     * Static, so every instance shares it and each constructor replaces it.
     */
    private static JPDBUtils manager;

    /**
     * Reassigned by every method on each call, including nested ones, so it points only at the
     * connection of the most recent open.
     */
    private SQLiteDatabase db;

    /** The app's local database: its file name and schema version (see JPDBHelper.onUpgrade). */
    public static final String DB_NAME = "pelvolin.db";
    /**
     * onUpgrade's last step handles oldVersion below 15, so raising this number needs a matching
     * step there for any schema change.
     */
    public static final int DB_VERSION = 15;

    /**
     * Unlike the Context constructor, calls no initializeInstance and takes whatever
     * JPDBUtils.getInstance returns.
     */
    public JPDBManager() {
        manager = JPDBUtils.getInstance();
    }

    /** Opens the app's database first if nobody has yet. */
    public JPDBManager(Context context) {
        JPDBUtils.initializeInstance(context.getApplicationContext(), DB_NAME, DB_VERSION);
        manager = JPDBUtils.getInstance();
    }

    /**
     * Builds a new manager when none exists or when the shared JPDBUtils reference is null, which
     * re-reads that reference through the no-argument constructor.
     */
    public static JPDBManager getInstance() {
        if (instance == null || manager == null)
            instance = new JPDBManager();
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        return manager.openDatabase();
    }

    public synchronized void closeDatabase() {
        manager.closeDatabase();
    }

    //①跳转Info表操作
    public synchronized long insertJumpInfo(String gid, long date) {

        long row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        Cursor cursor = db.rawQuery("select * from jumpgid where gid=?", new String[]{gid});
        if (cursor.moveToNext()) {
            row = updataJumpInfo(gid, date);
        } else {
            ContentValues cv = new ContentValues();

            cv.put("gid", gid);
            cv.put("date", date);
            row = db.insert("jumpgid", null, cv);
        }
        cursor.close();
        closeDatabase();

        return row;
    }

    public synchronized int updataJumpInfo(String gid, long date) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }

        ContentValues cv = new ContentValues();

        cv.put("gid", gid);
        cv.put("date", date);
        row = db.update("jumpgid", cv, "gid = ?", new String[]{gid});
        closeDatabase();

        return row;
    }

    /**
     * Returns false when the database cannot be opened or gid has no row. Otherwise the first row
     * with a nonzero date decides: both that date and the current time, in milliseconds, are
     * divided down to whole days since the epoch. If today is a later day, all rows for gid are
     * deleted and false is returned. For example, a stored 86,400,000 (day 1) and now 172,800,001
     * (day 2) gives 2 > 1, so false. Rows whose dates are all 0 give true.
     */
    public synchronized boolean isPost(String gid) {
        boolean flag = false;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return flag;
        }
        Cursor c = db.rawQuery("SELECT * FROM jumpgid where gid=?", new String[]{gid});

        if (c.getCount() == 0) {
            c.close();
            closeDatabase();
            return flag;
        }
        // 以第一条有效时间的记录为准，按天比较
        while (c.moveToNext()) {
            Long dateStr = c.getLong(c.getColumnIndex("date"));
            if (dateStr != null && dateStr != 0) {
                long nTime = System.currentTimeMillis();
                long nTimtTick = dateStr;
                nTime /= 1000;
                nTime /= 3600;
                nTime /= 24;
                nTimtTick /= 1000;
                nTimtTick /= 3600;
                nTimtTick /= 24;
                // The cursor and database are closed before deleteJumpINfo, which opens the
                // database again on its own.
                c.close();
                closeDatabase();
                if (nTime > nTimtTick) {
                    deleteJumpINfo(gid);
                    return false;
                }
                return true;
            }
        }
        c.close();
        closeDatabase();
        return true;

    }



    /**
     * Calls isPost first, so a stale entry is deleted and 0 returned. Otherwise the loop keeps the
     * date of the last matching row.
     */
    public synchronized Long getJumpTick(String gid) {
        Long nTimtTick = 0l;
        if (isPost(gid)) {
            try {
                db = openDatabase();
            } catch (Exception e) {
                closeDatabase();
                return 0l;
            }
            Cursor c = db.rawQuery("SELECT * FROM jumpgid where gid=?", new String[]{gid});
            while (c.moveToNext()) {
                nTimtTick = c.getLong(c.getColumnIndex("date"));
            }
            c.close();
            closeDatabase();
        }

        return nTimtTick;
    }

    public synchronized int deleteJumpINfo(String gid) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }

        row = db.delete("jumpgid", "gid=?", new String[]{gid});

        closeDatabase();

        return row;
    }

    /**
     * Deletes every jumpgid row whose date is strictly less than time. The bound string is
     * compared numerically because the date column has integer affinity.
     */
    public synchronized int deleteJumpInfo(long time) {

        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }

        row = db.delete("jumpgid", "date<?", new String[]{Long.toString(time)});

        closeDatabase();

        return row;
    }

    //②本地推送操作
    public synchronized long insertNoti(NotiListBean noti) {
        long row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }

        Cursor cursor = db.rawQuery("select * from " + JPDBHelper.TABLE_LOCAL_NOTI + " where id=?", new String[]{noti.extend});
        if (cursor.moveToNext()) {
            row = -1;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("s_uid", noti.uid);
            cv.put("id", noti.extend);
            cv.put("content", noti.content);
            cv.put("link", noti.link);
            cv.put("date", Long.valueOf(noti.datetime));
            row = db.insert(JPDBHelper.TABLE_LOCAL_NOTI, null, cv);
        }
        cursor.close();
        closeDatabase();
        return row;
    }

    public synchronized int deleteNoti(NotiListBean noti) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        row = db.delete(JPDBHelper.TABLE_LOCAL_NOTI, "id=?", new String[]{noti.extend});
        closeDatabase();
        return row;
    }

    public synchronized int deleteNativeNotiByTime(long time) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        row = db.delete(JPDBHelper.TABLE_LOCAL_NOTI, "date<?", new String[]{Long.toString(time)});
        closeDatabase();
        return row;
    }

    /**
     * Counts rows matching both the exact date and the user id, so a row one millisecond apart is
     * not counted.
     */
    public synchronized int getNotiCountByStartTime(long starttime, String s_uid) {
        int count = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return count;
        }

        Cursor c = db.rawQuery("SELECT * FROM localnoti WHERE date=? and s_uid=?", new String[]{Long.toString(starttime), s_uid});
        count = c.getCount();
        c.close();
        closeDatabase();
        return count;
    }

    //③应用推荐
    public synchronized List<JPRecommendApp> getRecommendApps() {
        List<JPRecommendApp> appslist = new ArrayList<JPRecommendApp>();
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return appslist;
        }

        Cursor c = db.rawQuery("SELECT * FROM " + JPDBHelper.TABLE_APP_RECOMMEND, null);
        while (c.moveToNext()) {
            JPRecommendApp apps = new JPRecommendApp();
            apps.setAppid(c.getString(c.getColumnIndex("appid")));
            apps.setPkgname(c.getString(c.getColumnIndex("pkgname")));
            apps.setPoint(c.getInt(c.getColumnIndex("point")));
            apps.setDisplayname(c.getString(c.getColumnIndex("displayname")));
            appslist.add(apps);
        }
        c.close();
        closeDatabase();
        return appslist;
    }

    /**
     * Same duplicate rule as insertNoti, keyed on appid: returns -1 when the app is already
     * stored, otherwise the new row id.
     */
    public synchronized long addRecommendApp(JPRecommendApp app) {
        long row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        Cursor cursor = db.rawQuery("select * from " + JPDBHelper.TABLE_APP_RECOMMEND + " where appid=?", new String[]{app.getAppid()});
        if (cursor.moveToNext()) {
            row = -1;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("appid", app.getAppid());
            cv.put("pkgname", app.getPkgname());
            cv.put("point", app.getPoint());
            cv.put("displayname", app.getDisplayname());
            row = db.insert(JPDBHelper.TABLE_APP_RECOMMEND, null, cv);
        }
        cursor.close();
        closeDatabase();
        return row;
    }

    public synchronized int deleteRecommendApp(JPRecommendApp app) {
        int row = 0;
        try {
            db = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return row;
        }
        row = db.delete(JPDBHelper.TABLE_APP_RECOMMEND, "appid=?", new String[]{app.getAppid()});
        closeDatabase();
        return row;
    }
}
